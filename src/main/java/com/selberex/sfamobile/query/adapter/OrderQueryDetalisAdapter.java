/*
 * Shows the lines of one order in a ListView. Each row shows the product name, product code,
 * quantity with its unit, and selling price. Rows are recycled and fully rebound the same way as
 * in the order header list.
 */
package com.selberex.sfamobile.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.query.entity.DmsOrderLines;

import java.util.ArrayList;

/**
 * 订单行列表:产品、编码、数量和单位、单价。使用调用方的列表,调用方修改后notifyDataSetChanged
 */
public class OrderQueryDetalisAdapter extends BaseAdapter {

	/**
	 * The list is the caller's own instance, not a copy. getCount reads its current size on every
	 * layout pass.
	 */
	private ArrayList<DmsOrderLines> mLines;
	private LayoutInflater mInflater;

	public OrderQueryDetalisAdapter(Context context, ArrayList<DmsOrderLines> lines) {
		mLines = lines;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mLines.size();
	}

	@Override
	public Object getItem(int position) {
		return mLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_query_detail_item, parent, false);
		}
		DmsOrderLines line = mLines.get(position);
		((TextView) convertView.findViewById(R.id.tv_product_name)).setText(line.getSHORT_DESCRIPTION());
		((TextView) convertView.findViewById(R.id.tv_product_code)).setText(line.getPRODUCT_CODE());
		((TextView) convertView.findViewById(R.id.tv_product_quantity)).setText(line.getQUANTITY_ORDERED() + line.getUOM_NAME());
		((TextView) convertView.findViewById(R.id.tv_product_price)).setText(line.getSELLING_PRICE());
		return convertView;
	}
}
