/*
 * Adapter over a list of string maps, each row showing TITLE on the first line and SENDER,
 * SEND_TIME and CONTENT in the second view. notifyData swaps in a new list and refreshes the view.
 */
package com.selberex.sfamobile.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 协同通知列表:标题,发送人、时间和内容
 */
public class InformationTaskAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<Map<String, String>> mData;

	public InformationTaskAdapter(Context context, ArrayList<Map<String, String>> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Keeps the new list reference rather than a copy; a caller that edits it afterwards must call
	 * notifyData or notifyDataSetChanged again.
	 */
	public void notifyData(ArrayList<Map<String, String>> data) {
		mData = data;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Map<String, String> row = mData.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(row.get("TITLE"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				row.get("SENDER") + "  " + row.get("SEND_TIME") + "\n" + row.get("CONTENT"));
		return convertView;
	}
}
