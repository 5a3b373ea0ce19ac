/*
 * Shows the customers as markers on a Baidu map, centered on the navigation target or else on the
 * first customer. onCreateView adds one marker per customer and records the pair in mMarkers;
 * onMarkerClick looks the marker up again and shows the shared customer menu. setNavigateInfo
 * affects centering only if called before onCreateView.
 */
package com.selberex.sfamobile.dsd.visit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.entity.DsdCustomerInfo;
import com.selberex.sfamobile.dsd.visit.activity.DsdVisitLineActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车销客户地图:客户标在地图上,以导航的客户为中心,点标记弹出车销拜访菜单
 */
@SuppressLint("ValidFragment")
public class DsdVisitMapFrament extends Fragment implements BaiduMap.OnMarkerClickListener {

	/**
	 * Never null once constructed: a null argument becomes an empty list.
	 */
	private ArrayList<DsdCustomerInfo> mCustomerInfos;
	private DsdCustomerInfo mNavigateInfo;
	private MapView mMapView;
	/**
	 * Filled in onCreateView; lets a clicked marker be traced back to its customer.
	 */
	private final HashMap<Marker, DsdCustomerInfo> mMarkers = new HashMap<Marker, DsdCustomerInfo>();

	public DsdVisitMapFrament() {
		// Fragments need a public no-argument constructor for recreation by the system. This one
		// gives an empty customer list. The non-default constructor is why the ValidFragment lint
		// check is suppressed.
		this(null);
	}

	public DsdVisitMapFrament(ArrayList<DsdCustomerInfo> customerInfos) {
		mCustomerInfos = customerInfos != null ? customerInfos : new ArrayList<DsdCustomerInfo>();
	}

	/** 导航到客户;routeType是supervision_route_naviga里的导航方式,由地图引擎规划路线时用 */
	public void setNavigateInfo(DsdCustomerInfo customerInfo, int routeType) {
		mNavigateInfo = customerInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity(), null);
		BaiduMap map = mMapView.getMap();
		map.setOnMarkerClickListener(this);
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.menu_icon_location);
		for (DsdCustomerInfo info : mCustomerInfos) {
			// addOverlay with MarkerOptions returns a Marker, which is stored as the key for its
			// customer.
			mMarkers.put((Marker) map.addOverlay(new MarkerOptions().position(latLng(info)).icon(icon)), info);
		}
		// With no navigation target and no customers, center is null and the map keeps its default
		// position.
		DsdCustomerInfo center = mNavigateInfo != null ? mNavigateInfo
				: mCustomerInfos.isEmpty() ? null : mCustomerInfos.get(0);
		if (center != null) {
			map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
					new MapStatus.Builder().target(latLng(center)).zoom(15).build()));
		}
		return mMapView;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		DsdCustomerInfo info = mMarkers.get(marker);
		if (info == null) {
			// Returning false leaves clicks on markers not in mMarkers to the map's default
			// handling.
			return false;
		}
		DsdVIsitLineFrament.customerMenu((DsdVisitLineActivity) getActivity(), info)
				.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
		// Returning true marks the click as consumed.
		return true;
	}

	private static LatLng latLng(DsdCustomerInfo info) {
		// LatLng takes latitude first, then longitude.
		return new LatLng(info.getLatitude(), info.getLongitude());
	}
}
