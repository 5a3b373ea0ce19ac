/*
 * Binds the customers of one route-editing list, either the in-plan list or the out-of-plan list.
 * Each row's button sends a Handler message whose what code depends on which list the row is in
 * and on the customer's source or operate flag. The row position goes in arg1 and the customer in
 * obj.
 */
package com.selberex.sfamobile.visit.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selberex.mobile.entity.CustomerRouteDetails;
import com.selberex.sfamobile.R;

import java.util.ArrayList;

/**
 * 路线编辑的客户列表。行的按钮把客户移到另一个列表,发给handler(obj 客户,arg1 位置):
 * 计划外 -> 计划内: 8 原来在计划内的客户,2 新加的客户;计划内 -> 计划外: 6 新加的客户,7 原来的客户
 */
public class VisitLineEditAdapter extends ArrayAdapter<CustomerRouteDetails> {

	private final Handler mHandler;
	private final boolean mInPlan;

	public VisitLineEditAdapter(Context context, ArrayList<CustomerRouteDetails> items, Handler handler, boolean inPlan) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0, items);
		mHandler = handler;
		mInPlan = inPlan;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.visit_line_edit_row, parent, false);
		}
		final CustomerRouteDetails item = getItem(position);
		((TextView) convertView.findViewById(R.id.route_customer_name)).setText(item.getCustomer().getNAME());
		Button move = convertView.findViewById(R.id.route_customer_move);
		move.setText(mInPlan ? R.string.visit_line_remove : R.string.visit_line_add);
		move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int what;
				if (mInPlan) {
					// Example: an in-plan row whose source is "local" sends 6, and any other
					// source, null included, sends 7. An out-of-plan row whose operate is "2"
					// sends 8, and otherwise it sends 2.
					what = "local".equals(item.getSource()) ? 6 : 7;
				} else {
					what = "2".equals(item.getOperate()) ? 8 : 2;
				}
				// The position is the one captured at bind time; arg2 is always 0.
				mHandler.obtainMessage(what, position, 0, item).sendToTarget();
			}
		});
		return convertView;
	}
}
