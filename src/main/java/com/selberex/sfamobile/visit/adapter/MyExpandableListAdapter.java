/*
 * Backs an expandable list of key messages, with each message as a group and its replies as
 * children. A group's replies are queried from KeyMessageDB the first time its child count or a
 * child is asked for, then cached in mChildren by group position for the rest of the adapter's
 * life. Each group row shows the message date and memo. Its reply button passes the button view,
 * the group position and the message id to the OnKeyboardClick callback.
 */
package com.selberex.sfamobile.visit.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selberex.mobile.entity.table.FndKeyRemindAll;
import com.selberex.mobile.module.keymessage.KeyMessageDB;
import com.selberex.sfamobile.R;

import java.util.ArrayList;

/**
 * 关键信息列表:信息为组,回复为子项(第一次用到时读取)
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final ArrayList<FndKeyRemindAll> mGroups;
	private final OnKeyboardClick mOnKeyboardClick;
	/** 各组的回复,第一次用到时读取;回复或下载后页面换新的适配器 */
	private final SparseArray<ArrayList<FndKeyRemindAll>> mChildren = new SparseArray<ArrayList<FndKeyRemindAll>>();

	public MyExpandableListAdapter(Context context, ArrayList<FndKeyRemindAll> groups,
			ArrayList<FndKeyRemindAll> children, OnKeyboardClick onKeyboardClick) {
		mContext = context;
		mGroups = groups;
		mOnKeyboardClick = onKeyboardClick;
	}

	/**
	 * A null cache entry means the group has not been queried yet; storing the result makes later
	 * calls for the same position reuse it instead of querying again.
	 */
	private ArrayList<FndKeyRemindAll> children(int groupPosition) {
		ArrayList<FndKeyRemindAll> replies = mChildren.get(groupPosition);
		if (replies == null) {
			String id = mGroups.get(groupPosition).getKEY_REMIND_ID();
			// A message with no id is queried with an empty string rather than null.
			replies = KeyMessageDB.queryKeyMssageChild(id == null ? "" : id);
			mChildren.put(groupPosition, replies);
		}
		return replies;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.key_message_group, parent, false);
		}
		// The item is captured final so the click handler reports the message that was bound to
		// this row.
		final FndKeyRemindAll item = mGroups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.key_group_text)).setText(
				item.getTRANSACTION_DATE() + "\n" + item.getMEMO());
		// The listener is set again on every bind because a recycled convertView may have been
		// bound to another group before.
		convertView.findViewById(R.id.key_group_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnKeyboardClick.onKeyboardClicked(v, groupPosition, item.getKEY_REMIND_ID());
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// The platform simple_list_item_1 layout has a TextView as its root, which is why the
			// view is cast to TextView directly below.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		FndKeyRemindAll reply = children(groupPosition).get(childPosition);
		((TextView) convertView).setText(reply.getPNAME() + ": " + reply.getMEMO());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Implemented by the page hosting the list; it receives each click on a group's reply button.
	 */
	public interface OnKeyboardClick {
		void onKeyboardClicked(View view, int groupPosition, String keyRemindId);
	}
}
