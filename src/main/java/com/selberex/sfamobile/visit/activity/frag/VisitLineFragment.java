/*
 * Lists the customers planned for a chosen date, read from the visit route details in the order
 * the query returns them. Changing the date in the DateTextView stores it, reports it to the host
 * as a Uri, and reloads the list. Every load publishes the customer list to the host, along with
 * whether the date is today by server time. Tapping a row opens the customer's visit menu.
 * Subclasses change where the list is published by overriding publish.
 */
package com.selberex.sfamobile.visit.activity.frag;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.entity.CustomerRouteDetails;
import com.selberex.mobile.module.visitlineedit.DBVisitRouteDetails;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.common.widget.LayoutContextMenu;
import com.selberex.sfamobile.common.widget.LayoutContextMenu.CustomListItem;
import com.selberex.sfamobile.visit.activity.VisitLineActivity;

import java.util.ArrayList;
import java.util.List;

import selberex.mobile.android.core.widget.DateTextView;

/**
 * 拜访路线列表:所选日期计划拜访的客户(拜访路线表,按顺序),点客户弹出拜访菜单;
 * 改日期时把日期交给宿主页面(visit.fragment#日期),客户和是否当天计划交给宿主的地图和菜单
 */
public class VisitLineFragment extends ListFragment {

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/** 所选日期 yyyy-MM-dd */
	protected String mDate = ComCompute.getTodayDate();
	/**
	 * The list is replaced on every load rather than cleared. Subclasses read it to map a row
	 * position to a customer.
	 */
	protected ArrayList<CustomerInfo> mCustomerInfos = new ArrayList<CustomerInfo>();

	/** 参数未用 */
	public static VisitLineFragment newInstance(String param1, String param2) {
		return new VisitLineFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_visit_line, container, false);
		DateTextView dateTV = view.findViewById(R.id.visit_line_date);
		// The field starts at today's date, so the first load shows today's plan.
		dateTV.setDateText(mDate);
		dateTV.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The host is told through a Uri with scheme "sfa". Its fragment is the picked
				// date followed by " 00:00:00".
				mDate = s.toString();
				((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(
						Uri.fromParts("sfa", VisitLineActivity.ssp_visit_fragment, mDate + " 00:00:00"));
				load();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up route changes made on other screens.
		load();
	}

	private void load() {
		mCustomerInfos = new ArrayList<CustomerInfo>();
		for (CustomerRouteDetails d : DBVisitRouteDetails.queryPlanRoute(mDate)) {
			CustomerInfo info = new CustomerInfo(d.getCustomer());
			// Each customer is marked against the selected date before it is published.
			info.setInPlan(mDate, getActivity());
			mCustomerInfos.add(info);
		}
		// isPlan is true only when mDate equals the server date in yyyy-MM-dd, so mDate must use
		// that same format.
		publish(mCustomerInfos, mDate.equals(ServerDateUtil.getDateTime(getActivity(), "yyyy-MM-dd")));
		// super.getView fills text1 with toString(). The lines after it overwrite text1 with the
		// name and set text2 to the address.
		setListAdapter(new ArrayAdapter<CustomerInfo>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, mCustomerInfos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getCustomerName());
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getCustomerAddr());
				return row;
			}
		});
	}

	/** 客户和是否当天的计划交给宿主 */
	protected void publish(ArrayList<CustomerInfo> customerInfos, boolean isPlan) {
		VisitLineActivity host = (VisitLineActivity) getActivity();
		host.setCustomerInfoList(customerInfos);
		host.setPlan(isPlan);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// isPlan comes from the host rather than being worked out again here. The menu drops down
		// anchored under the tapped row.
		customerMenu(getActivity(), mCustomerInfos.get(position), ((VisitLineActivity) getActivity()).isPlan(), "3901")
				.showAsDropDown(v);
	}

	/** 客户的拜访菜单:详情、正常/电话/非正常拜访、导航、物料申请、拜访失败、关键信息 */
	public static LayoutContextMenu customerMenu(Activity activity, CustomerInfo customerInfo, boolean isPlan,
			String funcType) {
		List<CustomListItem> items = new ArrayList<CustomListItem>();
		// Each pair holds a label string resource and the item id that the click listener uses to
		// tell the entries apart.
		int[][] entries = { { R.string.customer_detail_title, R.id.visitline_prop_detail },
				{ R.string.visit_line_normal, R.id.visitline_prop_normal },
				{ R.string.visit_line_call, R.id.visitline_prop_call },
				{ R.string.visit_line_unnormal, R.id.visitline_prop_unnormal },
				{ R.string.route_navigation, R.id.visitline_prop_navigation },
				{ R.string.MATERIAL_APPLY, R.id.visitline_prop_material },
				{ R.string.visit_faild, R.id.visitline_prop_faild },
				{ R.string.visit_line_remind, R.id.key_information } };
		for (int[] e : entries) {
			items.add(new CustomListItem(activity.getString(e[0]), 0, e[1]));
		}
		LayoutContextMenu menu = new LayoutContextMenu(activity, items);
		// A single VisitListener handles every entry, knowing the customer, the menu, the plan
		// flag and the function type.
		menu.setOnItemClickListener(new VisitLineActivity.VisitListener(customerInfo, menu, activity, isPlan, funcType));
		return menu;
	}
}
