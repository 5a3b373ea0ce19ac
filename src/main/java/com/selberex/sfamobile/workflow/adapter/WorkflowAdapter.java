/*
 * Backs the workflow list, showing type, status, sponsor and create date for each row. notifyDate
 * swaps in a new list and redraws the list.
 */
package com.selberex.sfamobile.workflow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.workflow.entry.Workflow;

import java.util.ArrayList;

/**
 * 工作流列表:类型、状态、发起人、发起时间
 */
public class WorkflowAdapter extends BaseAdapter {

	private ArrayList<Workflow> mList;
	private Context mContext;

	public WorkflowAdapter(ArrayList<Workflow> list, Context context) {
		mList = list;
		mContext = context;
	}

	/**
	 * The reference is replaced and the list is not copied, so later changes to the caller's list
	 * show up on the next redraw.
	 */
	public void notifyDate(ArrayList<Workflow> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so the root's layout parameters from XML are not
			// applied.
			convertView = View.inflate(mContext, R.layout.workflow_item, null);
		}
		// All four texts are set on every bind, so a recycled row keeps nothing from the workflow
		// it showed before.
		Workflow w = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_workflow_item_type)).setText(w.getTYPE_NAME());
		((TextView) convertView.findViewById(R.id.tv_workflow_item_status)).setText(w.getSTATUS_NAME());
		((TextView) convertView.findViewById(R.id.tv_workflow_item_sponsor)).setText(w.getCREATE_USER_NAME());
		((TextView) convertView.findViewById(R.id.tv_workflow_item_date)).setText(w.getCREATE_DATE());
		return convertView;
	}
}
