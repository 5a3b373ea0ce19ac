/*
 * Shows the given customers as markers on a Baidu map and opens a customer's visit menu when its
 * marker is tapped. onCreateView adds one marker per customer and records each marker with its
 * customer in mMarkers, so that onMarkerClick can find the customer again. The map is centred on
 * the navigation target, or on the first customer if there is no target. When a target was set
 * before the view was created, a location client starts. On its first fix the client is stopped,
 * the position is shown and a line is drawn from there to the target. onDestroyView stops the
 * client and clears mBaiduMap, so a fix that arrives late is dropped.
 */
package com.selberex.sfamobile.visit.activity.frag;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.gps.utils.GpsUtils;
import com.selberex.sfamobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 拜访客户地图:客户标在地图上,点标记弹出客户的拜访菜单;
 * 导航时以所选客户为中心,定位到当前位置后画出从当前位置到客户的路线(替身地图不规划路线,
 * 导航方式只由地图引擎使用,这里画直线)
 */
@SuppressLint("ValidFragment")
public class VisitMapFragment extends Fragment implements BaiduMap.OnMarkerClickListener {

	private ArrayList<CustomerInfo> mCustomerInfos;
	private boolean isPlan;
	private String funcType;
	private CustomerInfo mNavigateInfo;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	/**
	 * Marker-to-customer lookup for onMarkerClick. It is filled only in onCreateView, where each
	 * added marker becomes the key for the customer it shows.
	 */
	private final HashMap<Marker, CustomerInfo> mMarkers = new HashMap<Marker, CustomerInfo>();

	public VisitMapFragment() {
		// A null list is passed here, and the main constructor turns it into an empty one, so the
		// map opens with no customer markers.
		this(null, false, "3901");
	}

	public VisitMapFragment(ArrayList<CustomerInfo> customerInfos, boolean isPlan, String funcType) {
		// Null becomes an empty list, so the marker loop and the isEmpty check in onCreateView
		// need no null checks.
		mCustomerInfos = customerInfos != null ? customerInfos : new ArrayList<CustomerInfo>();
		this.isPlan = isPlan;
		this.funcType = funcType;
	}

	/** 导航到客户;option是supervision_route_naviga里的导航方式,由地图引擎规划路线时用 */
	public void setNavigateInfo(CustomerInfo customerInfo, int option) {
		// The target is read only in onCreateView, both to centre the map and to decide whether to
		// start locating, so this must be called before the view is created.
		mNavigateInfo = customerInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity(), null);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.menu_icon_location);
		for (CustomerInfo info : mCustomerInfos) {
			// addOverlay is given MarkerOptions, so the overlay it returns is a Marker, and that
			// same object is what onMarkerClick later receives as its key.
			mMarkers.put((Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng(info)).icon(icon)), info);
		}
		// Centre priority is the navigation target, then the first customer, then nothing; with no
		// target and no customers the map keeps its default view.
		CustomerInfo center = mNavigateInfo != null ? mNavigateInfo
				: mCustomerInfos.isEmpty() ? null : mCustomerInfos.get(0);
		if (center != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
					new MapStatus.Builder().target(latLng(center)).zoom(15).build()));
		}
		if (mNavigateInfo != null) {
			mLocClient = new LocationClient(getActivity());
			mLocClient.setLocOption(GpsUtils.initLocationClientOption());
			mLocClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Stopping on the first callback means only one fix is used and the line is
					// drawn once.
					mLocClient.stop();
					// A NaN latitude gives no usable position. mBaiduMap is null after
					// onDestroyView, so a fix that comes after the view is gone does nothing.
					if (Double.isNaN(location.getLatitude()) || mBaiduMap == null) {
						return;
					}
					LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
					mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(here.latitude)
							.longitude(here.longitude).build());
					// The line has two points only, the current position and the target customer,
					// and is drawn blue at width 8.
					mBaiduMap.addOverlay(new PolylineOptions().width(8).color(Color.BLUE)
							.points(Arrays.asList(here, latLng(mNavigateInfo))));
				}
			});
			mLocClient.start();
		}
		return mMapView;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		CustomerInfo info = mMarkers.get(marker);
		// Returning false leaves any marker this fragment did not add to the map's default
		// handling.
		if (info == null) {
			return false;
		}
		// The menu comes from VisitLineFragment with the same isPlan and funcType this fragment
		// was built with, and is shown centred over the map view.
		VisitLineFragment.customerMenu(getActivity(), info, isPlan, funcType)
				.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
		return true;
	}

	@Override
	public void onDestroyView() {
		// mLocClient exists only when a navigation target was set, so it may be null here.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Clearing the map reference makes a pending location callback return early instead of
		// drawing on a destroyed view.
		mBaiduMap = null;
		super.onDestroyView();
	}

	private static LatLng latLng(CustomerInfo info) {
		return new LatLng(info.getLatitude(), info.getLongitude());
	}
}
