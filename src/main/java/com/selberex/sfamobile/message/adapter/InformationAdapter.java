/*
 * List adapter that shows the information type of each MobilePushInformationsAll row in Android's
 * built-in single-line layout. It holds the caller's list directly, so later changes to that list
 * appear only after notifyDataSetChanged.
 */
package com.selberex.sfamobile.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.mobile.entity.table.MobilePushInformationsAll;

import java.util.ArrayList;

/**
 * 消息中心的信息分类列表
 */
public class InformationAdapter extends BaseAdapter {

	/**
	 * Protected so subclasses can bind other fields; the adapter uses the list as passed, and
	 * positions double as item IDs.
	 */
	protected final ArrayList<MobilePushInformationsAll> mData;
	protected final Context mContext;

	public InformationAdapter(ArrayList<MobilePushInformationsAll> data, Context context) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; text1 is overwritten on every bind, so no stale text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(position).getInformation_type());
		return convertView;
	}
}
