/*
 * Shows one container that switches between a customer list fragment and a map fragment, and sends
 * action bar taps, fragment callbacks and activity results on to the next screens of the visit
 * flow. init shows the list fragment first. The map toggle then replaces whatever mFragment holds,
 * so mFragment must always name the fragment on screen. The selected date, plan flag and customer
 * list are shared state that the fragment sets through the setters or onFragmentInteraction; the
 * map and route-edit actions read them. onActivityResult chains results: a camera result goes to
 * PhotoTypeActivity, and its OK result leads either to the back screen or to the measure list.
 */
package com.selberex.sfamobile.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.customer.CustomerReviseActivity;
import com.selberex.sfamobile.common.media.camera.PhotoTypeActivity;
import com.selberex.sfamobile.common.widget.LayoutContextMenu;
import com.selberex.sfamobile.visit.activity.frag.SalesInputFragment;
import com.selberex.sfamobile.visit.activity.frag.VisitMapFragment;
import com.selberex.sfamobile.visit.common.CommonVisitAction;

import com.selberex.mobile.util.AndroidUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class SalesInputActivity extends BaseActivity implements
		SalesInputFragment.OnFragmentInteractionListener {
	public Fragment mFragment;
	private FragmentManager fragmentManager;
	private VisitMapFragment mMapFragment;
	private SalesInputFragment mLineFragment;
	private ArrayList<CustomerInfo> mCustomerInfoList;
	/**
	 * Scheme-specific part that onFragmentInteraction matches; only a URI carrying it may change
	 * selectDate.
	 */
	public static String ssp_visit_fragment = "visit.fragment";
	private String selectDate;
	private String title;
	
	public static final int SEARCH_ONEDAY_CUSTOMER = 0;
	public static final int SEARCH_OTHER_CUSTOMER = 1;
	public static final int SEARCH_ALL_CUSTOMER = 2;
	
	private boolean isPlan;
	
	private Customers selectCustomer;
	
	/**
	 * Request code for PhotoTypeActivity, started from onActivityResult; its RESULT_OK comes back
	 * into the first branch there.
	 */
	protected static final int REQUEST_TAKE_PICUTRE = 10;
	/**
	 * onActivityResult handles this request code with two outcomes: result code 22 leads to the
	 * KPI step and RESULT_OK leads to the back screen.
	 */
	protected static final int REQUEST_NO_MEASURELIST = 9;
	private MenuItem item;
	private static Menu menutmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_framlayout);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		SFAApplication.initModuleName(this, getIntent());
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void init() {
		fragmentManager = getSupportFragmentManager();
		// Defaults to today with a midnight time part until the fragment reports another date
		// through setDate, setSelectDate or onFragmentInteraction.
		selectDate = ComCompute.getTodayDate() + " 00:00:00";
		title = getIntent().getStringExtra("module_name");
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		// The module name from the intent replaces the action bar title only when it is non-empty.
		if (!StringUtil.isEmpty(title)) {
			CustomActionBarHelper.setTitle(title, this);
		}
		// The list fragment is built with null arguments and shown first, so mFragment refers to
		// it when the map toggle first checks its type.
		mLineFragment = SalesInputFragment.newInstance(null, null);
		changeFragment(mLineFragment);
	}

	public void setCustomerInfoList(ArrayList<CustomerInfo> customerInfos) {
		this.mCustomerInfoList = customerInfos;
	}

	public void setDate(String date) {
		this.selectDate = date;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A tap that AndroidUtils reports as a fast double click goes only to super, so one double
		// tap cannot open two screens or flip the map toggle twice.
		if (AndroidUtils.isFastDoubleClick()) {
			return super.onOptionsItemSelected(item);
		}
		if (item.getItemId() == R.id.homeAsUp
				|| item.getItemId() == android.R.id.home) {
			super.onBackPressed();
		} else if (item.getItemId() == R.id.action_map) {
			// When the map is showing, the kept list fragment is shown again (it is created only
			// if null) and the item is switched to "view map". Otherwise a new map fragment is
			// built each time from the current customer list and plan flag. That list is null
			// until setCustomerInfoList has been called.
			if (mFragment instanceof VisitMapFragment) {
				if (mLineFragment == null) {
					mLineFragment = SalesInputFragment.newInstance(null, null);
				}
				changeFragment(mLineFragment);
				item.setTitle(R.string.action_viewmap);
				item.setIcon(R.drawable.menu_icon_location);
			} else {
				mMapFragment = new VisitMapFragment(mCustomerInfoList,isPlan,"3901");
				changeFragment(mMapFragment);
				item.setIcon(R.drawable.menu_icon_list);
				item.setTitle(R.string.action_viewlist);
			}
		}else if(item.getItemId() == R.id.action_add){
			Intent intent = new Intent(this,CustomerReviseActivity.class);
			intent.putExtra("customer_revise_type", true);
			startActivity(intent);
		}else if(item.getItemId() == R.id.action_edit){
			long n = 0;
			try {
				// If parsing fails, n stays 0 and the check below rejects the edit. Editing is
				// allowed only when n is greater than 1; otherwise a toast is shown and false is
				// returned without calling super.
				n = ComCompute.compareDate(ComCompute.getTodayDate(), selectDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(n<=1){
				showToast(R.string.visit_line_date);
				return false;
			}
			Intent intent = new Intent(this,VisitLineEditActivity.class);
			intent.putExtra("selectdate", selectDate);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * mFragment is set before the replace because the map toggle decides by its type; commit()
	 * schedules the transaction rather than running it at once.
	 */
	public void changeFragment(Fragment fragment) {
		mFragment = fragment;
		fragmentManager.beginTransaction().replace(R.id.rcl_container, mFragment)
				.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PICUTRE){	
			// 判断CallModel是否创建成功
			if ((CallProcessControl.getCallModel() != null)
					&&( CallProcessControl.getCallModel().getVisitModel() == '3')) {
				// 当为拜访模式为重点户的拜访拜访，不显示拜访目标
				Intent intentBack = new Intent(this, VisitBackNewActivity.class);
				intentBack.putExtra("back", 1);
				intentBack.putExtra("normal", false);
				startActivity(intentBack);
			} else {
				CommonVisitAction.startMeasureList(this);
			}
		
		}else if(requestCode == REQUEST_NO_MEASURELIST && resultCode == 22){
			// Result code 22 from the measure list moves on to KPI; RESULT_OK opens the back
			// screen with the same extras as the key-customer case above.
			CommonVisitAction.startKPI(this);
		} else if (requestCode == REQUEST_NO_MEASURELIST && resultCode == Activity.RESULT_OK) {
			Intent intentBack = new Intent(this, VisitBackNewActivity.class);
			intentBack.putExtra("back", 1);
			intentBack.putExtra("normal", false);
			startActivity(intentBack);
		} else if(requestCode == CommonVisitAction.REQUEST_TAKE_PICTURE && data != null){
			Intent intent = new Intent(data);
			intent.setClass(this, PhotoTypeActivity.class);
			Bundle b = data.getExtras();
			if (b != null) {
				intent.putExtras(b);
			}
			startActivityForResult(intent, REQUEST_TAKE_PICUTRE);
		}
	}	
	
	public boolean isPlan() {
		return isPlan;
	}

	public void setPlan(boolean isPlan) {
		this.isPlan = isPlan;
	}
	
	public String getSelectDate() {
		return selectDate;
	}

	public void setSelectDate(String selectDate) {
		this.selectDate = selectDate;
	}

	public Customers getSelectCustomer() {
		return selectCustomer;
	}

	public void setSelectCustomer(Customers selectCustomer) {
		this.selectCustomer = selectCustomer;
	}

	public ArrayList<CustomerInfo> getmCustomerInfoList() {
		return mCustomerInfoList;
	}
	
	public SalesInputFragment getmLineFragment() {
		return mLineFragment;
	}

	public void setmLineFragment(SalesInputFragment mLineFragment) {
		this.mLineFragment = mLineFragment;
	}
	
	public MenuItem getItem() {
		return item;
	}

	/**
	 * Click listener for one customer. The constructor needs a non-null customer: it looks up that
	 * customer's Customers row by id and puts "0" into sb when the customer is in plan, otherwise
	 * "1". onClick closes the popup menu, if one was given, and rebuilds sb the same way.
	 */
	public static class VisitListener implements View.OnClickListener {
		private CustomerInfo mCustomer;
		private StringBuilder sb;
		private Customers mCurrentCustomer = null;
		private LayoutContextMenu mPw;
		private Activity mActivity;
		private boolean isPlan;
		private String funcType;

		public VisitListener(CustomerInfo customer, LayoutContextMenu pw,
				Activity acticity, boolean isPlan, String funcType) {
			this.mCustomer = customer;
			sb = new StringBuilder();
			if (mCustomer.isInPlan()) {
				sb.append(0);
			} else {
				sb.append(1);
			}
			mCurrentCustomer = DB_Customers
					.queryCustomerByID(mCustomer.getCustomerId());
			mPw = pw;
			mActivity = acticity;
			this.isPlan = isPlan;
			this.funcType = funcType;
		}

		@Override
		public void onClick(View v) {
			if (mPw != null) {
				mPw.dismiss();

			}
			sb = new StringBuilder();
			if (mCustomer.isInPlan()) {
				sb.append(0);
			} else {
				sb.append(1);
			}
		}

	}
	/**
	 * For example, a URI parsed from "x:visit.fragment#D" sets selectDate to "D". A null URI or
	 * any other scheme-specific part leaves it unchanged.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
		if(uri != null){
			String schemeSpecificPart = uri.getSchemeSpecificPart();
			if(ssp_visit_fragment.equals(schemeSpecificPart)){
				this.selectDate = uri.getFragment();
			}
		}
	}
	
	@Override
	public void itemClick(CustomerInfo customerInfo) {
		Intent intent = new Intent(this, SalesDetailsNewActivity.class);
		intent.putExtra("select_customer_id", customerInfo.getCustomerId());
		intent.putExtra("customerName", customerInfo.getCustomerName());
		intent.putExtra("customerAddr", customerInfo.getCustomerAddr());
		intent.putExtra("customerCall", customerInfo.getCustomerCall());
		intent.putExtra("contactName", customerInfo.getContactName());
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
