/*
 * Reuses the visit line list to pick a customer for sales input. It sends the loaded customers to
 * a SalesInputActivity host, and tapping a row passes that customer to the host.
 */
package com.selberex.sfamobile.visit.activity.frag;

import android.view.View;
import android.widget.ListView;

import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.sfamobile.visit.activity.SalesInputActivity;

import java.util.ArrayList;

/**
 * 销量录入的客户列表:同拜访路线列表,点客户交给宿主打开客户的销量录入
 */
public class SalesInputFragment extends VisitLineFragment {

	/**
	 * The host must implement this, because onListItemClick casts the activity to it.
	 */
	public interface OnFragmentInteractionListener extends VisitLineFragment.OnFragmentInteractionListener {
		void itemClick(CustomerInfo customerInfo);
	}

	/** 参数未用 */
	public static SalesInputFragment newInstance(String param1, String param2) {
		return new SalesInputFragment();
	}

	@Override
	protected void publish(ArrayList<CustomerInfo> customerInfos, boolean isPlan) {
		// The host must be a SalesInputActivity, or this cast fails when the list loads.
		SalesInputActivity host = (SalesInputActivity) getActivity();
		host.setCustomerInfoList(customerInfos);
		host.setPlan(isPlan);
	}

	/**
	 * The position indexes mCustomerInfos, which load() also hands to the adapter, so row and
	 * customer stay aligned.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((OnFragmentInteractionListener) getActivity()).itemClick(mCustomerInfos.get(position));
	}
}
