/*
 * Shows the customers planned for today, read from RouteManagerDB and reloaded on each resume,
 * with one button to add customers and one to pick a common route. mDate is the key for the plan
 * query and is passed to both pages. Customers chosen on the add page can also arrive as a
 * MessageEvent while the fragment is started, and then replace the list shown. The host activity
 * must implement OnFragmentInteractionListener, and it is told the date when the view is built.
 */
package com.selberex.sfamobile.newrouteedit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.newrouteedit.activity.RouteCommonSelectActivity;
import com.selberex.sfamobile.newrouteedit.activity.RouteManagerAddCustomer;
import com.selberex.sfamobile.newrouteedit.activity.RouteManagerNewActivity;
import com.selberex.sfamobile.newrouteedit.base.MessageEvent;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线管理的计划明细页:当天计划拜访的客户;可添加客户或选一条常用路线作为当天的计划
 */
public class PlanDetailsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set once when the fragment is created, in the "yyyy-MM-dd 00:00:00" text form that
	 * searchDatePlan matches exactly.
	 */
	private String mDate = ComCompute.getTodayDate() + " 00:00:00";
	/**
	 * The customers currently shown; sent to the add-customer page as the ones already selected.
	 */
	private ArrayList<Customers> mPlan = new ArrayList<Customers>();
	private ListView mListView;
	private Button mAddBtn;
	private OnFragmentInteractionListener mListener;

	public static PlanDetailsFragment getInstance() {
		return new PlanDetailsFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host does not implement the listener, so the failure
		// happens at attach rather than at onCreateView.
		mListener = (OnFragmentInteractionListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TextView date = new TextView(getActivity());
		// Keeps only the first ten characters, the yyyy-MM-dd part.
		date.setText(mDate.substring(0, 10));
		root.addView(date);
		mAddBtn = new Button(getActivity());
		mAddBtn.setText(R.string.route_plan_add_customer);
		mAddBtn.setOnClickListener(this);
		root.addView(mAddBtn);
		Button select = new Button(getActivity());
		select.setText(R.string.route_plan_select_common);
		select.setOnClickListener(this);
		root.addView(select);
		mListView = new ListView(getActivity());
		root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Tells the host which day this page shows, as a URI with scheme "route", the plan
		// fragment constant as the scheme-specific part and mDate as the fragment.
		mListener.onFragmentInteraction(Uri.fromParts("route", RouteManagerNewActivity.ssp_plan_fragment, mDate));
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so events posted while the fragment is
		// stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		// Unregistered before super.onStop, so the bus keeps no reference to a stopped fragment.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		load();
	}

	/** 添加客户页面送回选中的客户 */
	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		// Shows the event's list as it is; nothing is written to the database here, and the next
		// onResume shows the stored plan again.
		show(event.getCustomers());
	}

	private void load() {
		show(RouteManagerDB.searchDatePlan(mDate));
	}

	private void show(List<Customers> plan) {
		// The list is copied, so later changes to the caller's list do not alter mPlan.
		mPlan = new ArrayList<Customers>(plan);
		List<String> names = new ArrayList<String>();
		for (Customers c : mPlan) {
			names.add(c.getNAME());
		}
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only the two buttons use this listener, so any other view is the common-route button.
		if (v == mAddBtn) {
			intent = new Intent(getActivity(), RouteManagerAddCustomer.class);
			Bundle bundle = new Bundle();
			bundle.putString("NOW_DATE", mDate);
			bundle.putSerializable("SELECTCUSTOMER", mPlan);
			intent.putExtras(bundle);
		} else {
			intent = new Intent(getActivity(), RouteCommonSelectActivity.class);
			intent.putExtra("NOW_DATE", mDate);
		}
		startActivity(intent);
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
