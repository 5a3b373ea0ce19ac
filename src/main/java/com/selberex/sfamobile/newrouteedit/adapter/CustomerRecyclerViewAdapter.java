/*
 * RecyclerView adapter for a checkable customer list, keeping a checked flag per position in
 * mChecked alongside mData. Tapping a row flips its flag and inserts or deletes the customer ID in
 * RouteManagerDB's selection. It then tells the listener which customer was tapped and how many
 * rows RouteManagerDB.searchCommonRouteCustomer now returns. getSelectedItem and getNoSelectedItem
 * split the current data by these flags.
 */
package com.selberex.sfamobile.newrouteedit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的客户列表:勾选或取消时写选择工作表,再通知监听(选中的客户和工作表里的选中数)
 */
public class CustomerRecyclerViewAdapter extends RecyclerView.Adapter<CustomerRecyclerViewAdapter.Holder> {

	private final Context mContext;
	private List<Customers> mData = new ArrayList<Customers>();
	/**
	 * Indexed by the same positions as mData; it only grows in setData, so flags from an earlier
	 * list carry over to the same positions of a new one.
	 */
	private final List<Boolean> mChecked = new ArrayList<Boolean>();
	private ItemClickListener mListener;

	public CustomerRecyclerViewAdapter(Context context) {
		mContext = context;
	}

	public void setItemClickListener(ItemClickListener listener) {
		mListener = listener;
	}

	public void setData(List<Customers> data) {
		mData = data;
		// Only pads missing positions with false and keeps existing flags, e.g. 3 flags and 5 new
		// customers leave flags 0-2 as they were plus two false.
		while (mChecked.size() < data.size()) {
			mChecked.add(false);
		}
		notifyDataSetChanged();
	}

	public void setItemChecked(int position, boolean checked) {
		// Changes only the in-memory flag; it neither writes RouteManagerDB nor refreshes the row.
		mChecked.set(position, checked);
	}

	/**
	 * After this, setData must run before binding or reading selections, since mChecked is empty
	 * until it is padded again.
	 */
	public void clearSelectedStatus() {
		mChecked.clear();
	}

	public List<Customers> getSelectedItem() {
		return items(true);
	}

	public List<Customers> getNoSelectedItem() {
		return items(false);
	}

	private List<Customers> items(boolean checked) {
		List<Customers> list = new ArrayList<Customers>();
		for (int i = 0; i < mData.size(); i++) {
			// The result keeps mData order.
			if (mChecked.get(i) == checked) {
				list.add(mData.get(i));
			}
		}
		return list;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_route_check_customer, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		Customers customer = mData.get(position);
		holder.name.setText(customer.getNAME());
		holder.address.setText(customer.getADDRESS_LINE());
		// The checkbox only mirrors the flag; clicks are handled on the whole row.
		holder.check.setChecked(mChecked.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, so the current item is used even if the list
				// shifted after binding.
				int p = holder.getAdapterPosition();
				Customers c = mData.get(p);
				boolean checked = !mChecked.get(p);
				mChecked.set(p, checked);
				// The database selection is updated before the listener runs, so the count given
				// to setSelectedNum already includes this tap.
				if (checked) {
					RouteManagerDB.insertSelectCustomer(c.getID());
				} else {
					RouteManagerDB.deleteSelectCustomer(c.getID());
				}
				if (mListener != null) {
					mListener.onItemClickChoose(c);
					mListener.setSelectedNum(RouteManagerDB.searchCommonRouteCustomer().size());
				}
			}
		});
	}

	static class Holder extends RecyclerView.ViewHolder {
		final CheckBox check;
		final TextView name;
		final TextView address;

		Holder(View itemView) {
			super(itemView);
			check = itemView.findViewById(R.id.customer_check);
			name = itemView.findViewById(R.id.customer_name);
			address = itemView.findViewById(R.id.customer_address);
		}
	}

	public interface ItemClickListener {
		void onItemClickChoose(Customers customers);

		void setSelectedNum(int count);
	}
}
