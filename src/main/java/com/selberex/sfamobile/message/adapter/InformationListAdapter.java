/*
 * Reuses the parent's list and context but binds a two-line row: the title in text1 and the
 * creation date in text2.
 */
package com.selberex.sfamobile.message.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberex.mobile.entity.table.MobilePushInformationsAll;

import java.util.ArrayList;

/**
 * 一个分类的推送信息列表:标题(未读的加粗)和发布时间
 */
public class InformationListAdapter extends InformationAdapter {

	public InformationListAdapter(ArrayList<MobilePushInformationsAll> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MobilePushInformationsAll info = mData.get(position);
		TextView title = convertView.findViewById(android.R.id.text1);
		title.setText(info.getInformation_title());
		// Only READ_STATUS exactly "1" counts as read and shows normal weight; null or any other
		// value shows bold. The typeface is set on every bind, so recycled rows never keep the
		// previous style.
		title.setTypeface(null, "1".equals(info.getREAD_STATUS()) ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getCreateDate());
		return convertView;
	}
}
