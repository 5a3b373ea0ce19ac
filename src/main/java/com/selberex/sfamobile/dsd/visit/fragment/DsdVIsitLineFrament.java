/*
 * Lists today's planned route customers and opens a car-sale visit menu for each one. onResume
 * rebuilds the list from DBVisitRouteDetails for today's date, hands it to DsdVisitLineActivity
 * and shows it through ReceivablesAdapter. A click finds the customer by list position.
 * customerMenu is static and is also used by the map fragment. Its items are wired to the
 * activity's listener, so the host must be a DsdVisitLineActivity.
 */
package com.selberex.sfamobile.dsd.visit.fragment;

import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.CustomerRouteDetails;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.module.visitlineedit.DBVisitRouteDetails;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.common.widget.LayoutContextMenu;
import com.selberex.sfamobile.common.widget.LayoutContextMenu.CustomListItem;
import com.selberex.sfamobile.dsd.entity.DsdCustomerInfo;
import com.selberex.sfamobile.dsd.receivables.adapter.ReceivablesAdapter;
import com.selberex.sfamobile.dsd.visit.activity.DsdVisitLineActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车销拜访路线:当天计划拜访的客户(拜访路线表,按顺序),点客户弹出车销拜访菜单
 */
public class DsdVIsitLineFrament extends ListFragment {

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * The adapter's rows index into this list, so clicks depend on both being replaced together in
	 * onResume.
	 */
	private ArrayList<DsdCustomerInfo> mCustomerInfos = new ArrayList<DsdCustomerInfo>();

	/** 参数未用 */
	public static DsdVIsitLineFrament newInstance(String param1, String param2) {
		return new DsdVIsitLineFrament();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new list is made on each resume instead of clearing the old one, so a list handed to
		// the activity earlier is not changed in place.
		mCustomerInfos = new ArrayList<DsdCustomerInfo>();
		for (CustomerRouteDetails d : DBVisitRouteDetails.queryPlanRoute(ComCompute.getTodayDate())) {
			Customers c = d.getCustomer();
			DsdCustomerInfo info = new DsdCustomerInfo();
			info.setCustomerId(c.getID());
			info.setCustomerName(c.getNAME());
			info.setCustomerAddr(c.getADDRESS_LINE());
			info.setContactName(c.getCONTACT_NAME());
			info.setLatitude(c.getLAT());
			info.setLongitude(c.getLON());
			// Every customer from the plan route is marked as planned.
			info.setPlan(true);
			mCustomerInfos.add(info);
		}
		((DsdVisitLineActivity) getActivity()).setCustomerInfoList(mCustomerInfos);
		// The adapter gets the same list that onListItemClick reads by position.
		setListAdapter(new ReceivablesAdapter(getActivity(), mCustomerInfos));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The drop-down is anchored to the clicked row view.
		customerMenu((DsdVisitLineActivity) getActivity(), mCustomerInfos.get(position)).showAsDropDown(v);
	}

	/** 客户的车销拜访菜单:详情、资料收集、收款、正常/检查拜访、拜访失败、关键信息、导航 */
	public static LayoutContextMenu customerMenu(DsdVisitLineActivity activity, DsdCustomerInfo customerInfo) {
		List<CustomListItem> items = new ArrayList<CustomListItem>();
		// Each pair holds a label string id and the item id the listener acts on. Array order is
		// menu order.
		int[][] entries = { { R.string.customer_detail_title, R.id.visitline_prop_detail },
				{ R.string.MATERIAL_APPLY, R.id.visitline_prop_material },
				{ R.string.dsd_receivables_title, R.id.visitline_prop_receivables },
				{ R.string.visit_line_normal, R.id.visitline_prop_normal },
				{ R.string.dsd_visit_check, R.id.visitline_prop_unnormal },
				{ R.string.visit_faild, R.id.visitline_prop_faild },
				{ R.string.visit_line_remind, R.id.key_information },
				{ R.string.route_navigation, R.id.visitline_prop_navigation } };
		for (int[] e : entries) {
			items.add(new CustomListItem(activity.getString(e[0]), 0, e[1]));
		}
		LayoutContextMenu menu = new LayoutContextMenu(activity, items);
		// The listener is built for this customer and receives the menu itself.
		menu.setOnItemClickListener(activity.getListener(customerInfo, null, menu));
		return menu;
	}
}
