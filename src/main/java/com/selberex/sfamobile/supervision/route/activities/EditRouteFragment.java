/*
 * Lists customers for the supervision route, each with a checkbox. Ticking a box writes the
 * customer to the route through DBRoute, and unticking removes it, with the change applied at
 * once. A link opens the area query screen. Tapping any row asks the host
 * RouteCustomerListActivity to start the visit line. The list items are the caller's CustomerInfo
 * objects, and their select and in-route flags are changed in place.
 */
package com.selberex.sfamobile.supervision.route.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.module.supervision.DBRoute;
import com.selberex.sfamobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 督导线路客户列表:勾选把客户加到线路上,取消勾选从线路上去掉;点客户进入督导拜访线路;可按区域查询更多客户
 */
public class EditRouteFragment extends Fragment {

	/**
	 * Starts as an empty list, so the no-argument constructor gives a working list that shows the
	 * empty view.
	 */
	private List<CustomerInfo> mCustomerInfos = new ArrayList<CustomerInfo>();
	private double mLat;
	private double mLon;

	/**
	 * Android recreates fragments through this public no-argument constructor. A recreated
	 * instance therefore shows an empty list.
	 */
	public EditRouteFragment() {
	}

	/**
	 * Holds the caller's list by reference. toggle changes the flags on these same objects.
	 */
	public EditRouteFragment(List<CustomerInfo> customerInfos, double lat, double lon) {
		mCustomerInfos = customerInfos;
		mLat = lat;
		mLon = lon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_edit_route, container, false);
		v.findViewById(R.id.tv_route_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), RouteQueryTabFragmentActivity.class));
			}
		});
		ListView list = v.findViewById(R.id.lv_route_customers);
		list.setEmptyView(v.findViewById(R.id.tv_route_empty));
		list.setAdapter(new ArrayAdapter<CustomerInfo>(getActivity(), R.layout.item_supervision_route_customer, mCustomerInfos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.item_supervision_route_customer, parent, false);
				final CustomerInfo info = getItem(position);
				((TextView) row.findViewById(R.id.tv_route_customer_name)).setText(info.getCustomerName());
				((TextView) row.findViewById(R.id.tv_route_customer_address)).setText(info.getCustomerAddr());
				CheckBox check = row.findViewById(R.id.cb_route_customer);
				// A row is checked if the customer was already on the route or was ticked in this
				// session.
				check.setChecked(info.isInRoute() || info.isSelect());
				// The listener is set again on every bind because rows are recycled. Each bind
				// captures the customer now shown in that row.
				check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// By the time onClick runs, the CheckBox has already flipped, so
						// isChecked() is the new state.
						toggle(info, ((CheckBox) view).isChecked());
					}
				});
				return row;
			}
		});
		// The tapped position is ignored. Any row starts the same visit line, and the cast
		// requires the host to be RouteCustomerListActivity.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((RouteCustomerListActivity) getActivity()).startVisitLine();
			}
		});
		return v;
	}

	/** 勾选:加到线路(未确认前返回会撤销);取消:从线路去掉 */
	private void toggle(CustomerInfo info, boolean checked) {
		if (checked) {
			info.setSelect(true);
			DBRoute.saveRoute(info.getCustomerId(), getActivity());
		} else {
			// Unticking clears both flags. Without that, a row for a customer already on the route
			// would come back checked when rebound.
			info.setSelect(false);
			info.setInRoute(false);
			DBRoute.deleteRoute(info.getCustomerId());
		}
	}
}
