/*
 * Feeds a list view with DistributorInfo entries, one row per entry showing the description,
 * contact name and phone number. The constructor and notifyData both store the list through
 * setList, which swaps a null list for an empty one, so getCount, getItem and getView never see
 * null. Each row is inflated once, its TextViews are cached in a ViewHolder kept as the view's
 * tag, and recycled rows reuse that holder.
 */
package com.selberex.sfamobile.query.distributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberex.mobile.entity.DistributorInfo;
import com.selberex.sfamobile.R;

import java.util.ArrayList;

public class DistributorListAdapter extends BaseAdapter {

	private ArrayList<DistributorInfo> mDistribuInfos;
	private Context mContext;
	private LayoutInflater mInflater;

	public DistributorListAdapter(Context context,
			ArrayList<DistributorInfo> customerInfos) {
		setList(customerInfos);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void notifyData(ArrayList<DistributorInfo> customerInfos) {
		setList(customerInfos);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so later edits to that list
	 * appear after the next notifyDataSetChanged.
	 */
	private void setList(ArrayList<DistributorInfo> mDistribuInfos) {
		if (mDistribuInfos == null) {
			this.mDistribuInfos = new ArrayList<DistributorInfo>();
		} else {
			this.mDistribuInfos = mDistribuInfos;
		}

	}

	@Override
	public int getCount() {
		return mDistribuInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mDistribuInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Precondition: every Chain_ID must be a decimal number in long range, since
		// Long.parseLong throws NumberFormatException for anything else, including null.
		return Long.parseLong(mDistribuInfos.get(position).getChain_ID());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		DistributorInfo distribuInfo = mDistribuInfos.get(position);
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.distributor_list_item,
					null);
			holder.tvDistributorName = convertView
					.findViewById(R.id.tv_distributor_item_name);
			holder.tvAddr = convertView
					.findViewById(R.id.tv_distributor_item_address);
			holder.tvTelephone = convertView
					.findViewById(R.id.tv_distributor_item_telephone);
			holder.tvPersonName = convertView
					.findViewById(R.id.tv_distributor_item_contant_name);
			holder.tv_visitline_item_add = convertView
					.findViewById(R.id.tv_distributor_item_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Address and add views are hidden on every bind, not only at inflation, so a recycled row
		// cannot show them either.
		holder.tvAddr.setVisibility(View.GONE);
		holder.tv_visitline_item_add.setVisibility(View.GONE);

		holder.tvDistributorName.setText(distribuInfo.getDescription());

		holder.tvPersonName.setText(distribuInfo.getContact_Name());
		holder.tvTelephone.setText(distribuInfo.getPhoneNumber());

		return convertView;
	}

	/**
	 * Inner (non-static) class caching the row's TextViews so getView avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		TextView tvDistributorName;
		TextView tvAddr;
		TextView tvTelephone;
		TextView tvPersonName;
		TextView tv_visitline_item_add;

	}

}
