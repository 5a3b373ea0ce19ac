/*
 * Shows order headers in a ListView with one row per header. Each row shows the order number,
 * customer name, order date and status name. The adapter shows the caller's list as it stands,
 * with no filtering or sorting.
 */
package com.selberex.sfamobile.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.query.entity.DmsOrderHeader;

import java.util.ArrayList;

/**
 * 订单查询列表:订单号、客户、订单日期和状态
 */
public class OrderQueryAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference. Adding or removing items only shows up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<DmsOrderHeader> mOrders;
	private LayoutInflater mInflater;

	public OrderQueryAdapter(ArrayList<DmsOrderHeader> orders, Context context) {
		mOrders = orders;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled row is passed in. All four text fields are
		// rewritten on every bind, so no stale values remain from a recycled row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_query_item, parent, false);
		}
		DmsOrderHeader order = mOrders.get(position);
		((TextView) convertView.findViewById(R.id.tv_order_no)).setText(order.getORDER_HEADER_ID());
		((TextView) convertView.findViewById(R.id.tv_order_customer)).setText(order.getCUSTOMER_NAME());
		((TextView) convertView.findViewById(R.id.tv_order_date)).setText(order.getORDER_DATE());
		((TextView) convertView.findViewById(R.id.tv_order_status)).setText(order.getSTATUS_NAME());
		return convertView;
	}
}
