/*
 * Expandable list adapter where each group is a RouteCommon, shown as its description with its
 * customer count in parentheses, and each child is one of its customers shown by name. The public
 * position field records the group most recently expanded and is reset to -1 when new data is set,
 * since old positions no longer apply.
 */
package com.selberex.sfamobile.newrouteedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selberex.sfamobile.newrouteedit.entity.RouteCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用路线(组)及其客户(子项);position是最后展开的路线在当前数据里的位置,没有时-1
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private List<RouteCommon> mData = new ArrayList<RouteCommon>();
	/**
	 * Not cleared on collapse, so it still holds the last expanded group afterwards.
	 */
	public int position = -1;

	public MyExpandableAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<RouteCommon> data) {
		mData = data;
		position = -1;
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// Set on every expand; with several groups open it tracks only the latest one.
		position = groupPosition;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).getRouteCommonCustomers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getRouteCommonCustomers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RouteCommon route = mData.get(groupPosition);
		// E.g. a route described "North" with three customers shows "North (3)".
		return text(android.R.layout.simple_expandable_list_item_1, convertView, parent,
				route.getDescription() + " (" + route.getRouteCommonCustomers().size() + ")");
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return text(android.R.layout.simple_list_item_1, convertView, parent,
				mData.get(groupPosition).getRouteCommonCustomers().get(childPosition).getName());
	}

	/**
	 * Shared by group and child views: reuses convertView when given and writes text1 of the
	 * built-in layout.
	 */
	private View text(int layout, View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so the list does not treat child rows as clickable items.
		return false;
	}
}
