/*
 * Shows route customers in one container, either as a navigation-only map for one customer or as
 * an editable route list. onCreate reads the intent extras. In navigation mode it adds a
 * MapRoutecustomerListFragment with the customer's coordinates. Otherwise it merges customers
 * outside and inside the route, saves selected ones not yet routed, and adds EditRouteFragment.
 * The change-mode menu swaps the two fragments through changeFragment, which keeps mFragment
 * current so that onPrepareOptionsMenu picks the icon. Going back with customers listed asks for
 * confirmation before deleting route rows.
 */
package com.selberex.sfamobile.supervision.route.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.gps.strategy.SingleLocationStrategy;
import com.selberex.mobile.module.supervision.DBRoute;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.supervision.visit.activity.SupervisionLineAcitivity;
import com.selberex.sfamobile.visit.activity.VisitBackNewActivity;
import com.selberex.sfamobile.visit.common.CommonVisitAction;

import java.util.ArrayList;
import java.util.List;

public class RouteCustomerListActivity extends BaseActivity {
	/**
	 * 导航的类型
	 */
	public static final String ACTION_ROUTE_NAVI_TYPE = "actionroutenavitype";

	/**
	 * Extra holding the customer id. It defaults to 0 when absent.
	 */
	public static final String ACTION_ROUTE_CUSTOMER_ID = "getroutecustomerid";
	/**
	 * 导航的标志
	 */
	public static final String ACTION_ROUTE_GOTO_MAP = "ROUTECUSTOMERGOTOMAP";

	public static final String ACTION_ROUTE_LATITUDE = "latitude";

	public static final String ACTION_ROUTE_LONGITUDE = "longitude";
	/**
	 * Stays null in navigation mode. onBackPressed checks isNavibar first, and the mode toggle is
	 * hidden then.
	 */
	public List<CustomerInfo> mCustomerInfos;
	public int navibarType = 0;
	public boolean isNavibar = false;

	public double mLat;
	public double mLon;

	public Fragment mFragment;

	Bundle args;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		setContentView(R.layout.activity_framlayout);

		// Map location strategy read from the system profile.
		maptype = DB_FndSystemProfile.getValueByKey("map_location_strategy");
		
		Intent intent = getIntent();
		isNavibar = intent.getBooleanExtra(ACTION_ROUTE_GOTO_MAP,false);
		long customerId = intent.getLongExtra(ACTION_ROUTE_CUSTOMER_ID,0);

		navibarType = intent.getIntExtra(ACTION_ROUTE_NAVI_TYPE, 0);
		args = intent.getBundleExtra("params");
		
		// Coordinates are looked up in both modes but passed only to the navigation map fragment.
		double[] luction = DBRoute.getLucotion(customerId);
		if (isNavibar) {// 地图导航模式
			CustomActionBarHelper.setTitle(R.string.navigate_title, this);
			MapRoutecustomerListFragment mapFragment = MapRoutecustomerListFragment.newInstance(mCustomerInfos);
			mapFragment.setArguments(args);
			mapFragment.isOnlyNavigate = true;
			mapFragment.customerLucation = luction;
			getSupportFragmentManager().beginTransaction()
			.add(R.id.rcl_container, mapFragment, "map")
			.commit();
		}else{
			CustomActionBarHelper.setTitle(R.string.cqr_title, this);
			// Customers outside the route come first, and in-route customers are appended after
			// them.
			mCustomerInfos = DBRoute.queryCustomers(false);
			ArrayList<CustomerInfo> inRouteCustomerInfos = DBRoute.queryCustomers(true);
			for (CustomerInfo info : inRouteCustomerInfos) {
				mCustomerInfos.add(info);
			}
			// 将已选中但尚未加入路线的客户保存到路线中
			inisterInfo(mCustomerInfos);
			Log.e("RouteCustomerListActivity", "" + mCustomerInfos.size());
			// Recording the fragment lets the mode toggle and menu icon tell which view is
			// showing.
			mFragment = new EditRouteFragment(mCustomerInfos, mLat, mLon);
			getSupportFragmentManager().beginTransaction().add(R.id.rcl_container, mFragment, "map").commit();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		switch (id) {
		// Dialog id shared with showDialog in onBackPressed.
		case 135732:
			AlertDialog.Builder builder =	new AlertDialog.Builder(this);
			builder.setMessage(R.string.route_back_message);
			builder.setPositiveButton(R.string.GENERAL_CONFIRM,
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// On confirm, removes route rows for every listed customer whose isInRoute is
					// false, then closes.
					for (CustomerInfo info : mCustomerInfos) {
						if(!info.isInRoute()){
							DBRoute.deleteRoute(info.getCustomerId());
						}
					}
					finish();
				}
			});
			builder.setNegativeButton(R.string.GENERAL_CANCEL,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			result =	builder.create();
			
		
			break;
		
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP brings back an existing SupervisionLineAcitivity on the stack
	 * instead of stacking a new one.
	 */
	protected void startVisitLine() {
		Intent intent = new Intent(this, SupervisionLineAcitivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		if (isNavibar) {
			finish();
		}else {
			// The confirmation only appears when the list has customers. An empty list finishes
			// directly.
			if (mCustomerInfos.size() > 0) {
				showDialog(135732);
			}else{
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_route_customer_list, menu);
		if (!isNavibar) {
			menu.findItem(R.id.menu_change_mode).setVisible(true);
		}else{
			menu.findItem(R.id.menu_change_mode).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Both home ids go through onBackPressed, so the same confirmation applies.
		if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.homeAsUp) {
			onBackPressed();
		}else if (item.getItemId() == R.id.menu_next) {
			finish();
		}else if (item.getItemId() == R.id.menu_change_mode) {
			Fragment fragment;
			// Switches to the other mode and sets the icon for the mode after the switch. Only the
			// map fragment receives the intent's params bundle.
			if (mFragment  instanceof MapRoutecustomerListFragment ) {
				item.setIcon(R.drawable.menu_icon_location);
				fragment = new EditRouteFragment(mCustomerInfos,mLat, mLon);
			}else {
				item.setIcon(R.drawable.supervision_route_list);
				fragment= MapRoutecustomerListFragment
						.newInstance(mCustomerInfos);
				fragment.setArguments(args);
			}
			changeFragment(fragment);
		}
		return super.onOptionsItemSelected(item);
	}
	public void changeFragment(Fragment fragment) {
		mFragment = fragment;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.rcl_container, fragment).commit();
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_change_mode);
		if (item != null) {
			if (mFragment  instanceof MapRoutecustomerListFragment ) {
				item.setIcon(R.drawable.supervision_route_list);
			}else {
				item.setIcon(R.drawable.menu_icon_location);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Saves a route row for each customer marked selected but not yet in the route. A null list is
	 * ignored.
	 */
	private void inisterInfo(List<CustomerInfo> customerInfo) {
		if (customerInfo != null) {
			for (CustomerInfo cust : customerInfo) {
				if (cust.isSelect() && !cust.isInRoute()) {
					DBRoute.saveRoute(cust.getCustomerId(), this);
				}
			}
		}
	}
	
	private static final int REQUEST_NO_MEASURELIST = 9;
	
	public String VISIT_TYPE = "1";	

	String maptype;
	SingleLocationStrategy strategy;
	private static final int REQUEST_TAKE_PICUTRE = 10;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.v("visitline", "requestCode = " + requestCode + " resultCode = " + resultCode);
		if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PICUTRE) {
			if(VISIT_TYPE.equals("3")){
				Intent intentBack = new Intent(this,VisitBackNewActivity.class);
				intentBack.putExtra("back", 1);
				intentBack.putExtra("normal", false);
				startActivity(intentBack);
			}else if(VISIT_TYPE.equals("1")){
				CommonVisitAction.startMeasureList(this);
			}
		}else if (requestCode == REQUEST_NO_MEASURELIST && resultCode == 22) {
			CommonVisitAction.startKPI(this);
		}
	}
}
