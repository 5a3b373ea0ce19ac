/*
 * Shows where a punch took place on a Baidu map: coordinates passed as intent extras become a
 * single marker, and the map is centered on that point.
 */
package com.selberex.sfamobile.attendance.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

/**百度地图打卡位置*/
public class PunchClockMapActivity extends VisitBaseActivity {


	private MapView bdMapView;
	private BaiduMap mBaiduMap;
	private double      userLatitude;
	private double      userLongitude;


	boolean isFirstLocation = true;
	BitmapDescriptor icome = BitmapDescriptorFactory.fromResource(R.drawable.icon_me);

	@Override                                                              
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Missing extras default to 0.0, so the marker would then sit at latitude and longitude
		// zero.
		userLatitude = intent.getDoubleExtra("userLatitude", 0.0);
		userLongitude = intent.getDoubleExtra("userLongitude", 0.0);

		setTitle(R.string.Clock_position);
		setContentView(R.layout.activity_punch_clock_map);

		bdMapView = findViewById(R.id.bmapView);
		mBaiduMap = bdMapView.getMap();

		LatLng      iccme = new LatLng(userLatitude, userLongitude);
		// zIndex 9 sets this marker's drawing order, and the drop animation plays when it is
		// added.
		MarkerOptions ooA      = new MarkerOptions().position(iccme).icon(icome).zIndex(9);
		ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
		mBaiduMap.addOverlay(ooA);
		// Centers the map on the marker by setting it as the map status target.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(iccme).build()));
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
