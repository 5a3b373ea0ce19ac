/*
 * Hosts the area-based customer query page and feeds it the device location. A Baidu
 * LocationClient is created and this activity is registered as its listener in onCreate. The
 * client is not started here; callers use startLocationClient. The first fix that has a city and
 * arrives after the page's view exists stops the client. Its coordinates, address and city are
 * then passed to the page. The client is stopped and unregistered in onDestroy.
 */
package com.selberex.sfamobile.supervision.route.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selberex.mobile.gps.utils.GpsUtils;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

/**
 * 督导客户查询:按区域查询客户(RouteAddressFragment),定位得到的城市交给区域筛选
 */
public class RouteQueryTabFragmentActivity extends BaseActivity implements BDLocationListener {

	/** 定位到地址后通知查询页 */
	public interface SupervisionQueryLocationListener {
		/**
		 * Receives latitude, longitude, the address text and the city name of one resolved fix.
		 */
		void onLocationChanged(double lat, double lon, String address, String cityName);
	}

	private LocationClient mLocClient;
	private RouteAddressFragment addressFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.route_query_title, this);
		// The listener is registered before any start, so no fix can arrive unhandled.
		mLocClient = new LocationClient(this);
		mLocClient.setLocOption(GpsUtils.initLocationClientOption());
		mLocClient.registerLocationListener(this);
		setContentView(R.layout.activity_framlayout);
		addressFragment = RouteAddressFragment.newInstance();
		// The query page is added into rcl_container. It exists before any fix can be delivered to
		// it.
		getSupportFragmentManager().beginTransaction().add(R.id.rcl_container, addressFragment).commit();
	}

	public LocationClient getLocClient() {
		return mLocClient;
	}

	public void startLocationClient() {
		mLocClient.start();
	}

	/** 只有解析出城市的定位才能用来选区域 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes without a city, or that arrive before the page has a view, are dropped. The client
		// keeps running, so a later fix can still be used.
		if (location == null || location.getCity() == null || addressFragment.getView() == null) {
			return;
		}
		// Stopping before passing the fix on means at most one fix reaches the page per start.
		mLocClient.stop();
		addressFragment.onLocationChanged(location.getLatitude(), location.getLongitude(),
				location.getAddrStr(), location.getCity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// The client is stopped and unregistered so it does not keep calling back into a destroyed
		// activity.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(this);
		super.onDestroy();
	}
}
