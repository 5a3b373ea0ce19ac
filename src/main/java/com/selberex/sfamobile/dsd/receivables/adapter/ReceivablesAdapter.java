/*
 * Feeds a ListView-style widget with one row per DsdCustomerInfo, showing customer name, address,
 * contact name and visit result. getView inflates dsd_collections_item only when no recycled row
 * is offered, caches its TextViews in a ViewHolder stored as the row's tag, and on reuse only
 * rebinds the text.
 */
package com.selberex.sfamobile.dsd.receivables.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.entity.DsdCustomerInfo;

import java.util.ArrayList;

public class ReceivablesAdapter extends BaseAdapter {
	/**
	 * Kept by reference rather than copied, so the caller's later changes to this list show up
	 * once the adapter is notified; getCount and getItem read it directly.
	 */
	private ArrayList<DsdCustomerInfo> mCustomerInfos;
	private LayoutInflater inflater;
	
	public ReceivablesAdapter(Context context,ArrayList<DsdCustomerInfo> mCustomerInfos) {
		super();
		this.mCustomerInfos = mCustomerInfos;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return mCustomerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCustomerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DsdCustomerInfo customerInfo = mCustomerInfos.get(position);
		ViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder saved with
		// setTag is reused, which skips repeated findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dsd_collections_item, null);
			holder.tvCustomerName = convertView.findViewById(R.id.collections_item_customer_name);
			holder.tvAddr = convertView.findViewById(R.id.tv_collections_item_address);
			holder.tvPersonName = convertView.findViewById(R.id.tv_collections_item_contant_name);;
			holder.tvRemark = convertView.findViewById(R.id.tv_collections_item_remark);
			holder.tvAddrTittle = convertView.findViewById(R.id.tv_collections_item_add);
			holder.tvPerTittle = convertView.findViewById(R.id.tv_collections_item_contant);;
			holder.tvRemarkTittle = convertView.findViewById(R.id.tv_collections_item_r);
			holder.tvItemTitle = convertView.findViewById(R.id.tv_visitline_item_out_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Name and visit result fall back to an empty string when null, while address and contact
		// are passed through as returned.
		holder.tvCustomerName.setText(customerInfo.getCustomerName() == null ?"":customerInfo.getCustomerName());
		holder.tvAddr.setText(customerInfo.getCustomerAddr());
		holder.tvPersonName.setText(customerInfo.getContactName());
		holder.tvRemark.setText(customerInfo.getVisitResult() == null?"":customerInfo.getVisitResult());
		return convertView;
	}
	
	class ViewHolder{
		TextView tvCustomerName;
    	TextView tvAddr;
    	TextView tvPersonName;
    	TextView tvRemark;
    	
    	/**
    	 * These title views are cached but never written here, so they keep whatever text the
    	 * layout gives them.
    	 */
    	TextView tvAddrTittle;
    	TextView tvPerTittle;
    	TextView tvRemarkTittle;
    	TextView tvItemTitle;
    	
	}

}
