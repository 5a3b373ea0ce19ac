/*
 * Draws route customers as markers on a Baidu map and centres the map on the first marker.
 * Navigation mode shows only the single point in customerLucation. The fragment forwards resume,
 * pause and destroy to the MapView, as the map SDK expects.
 */
package com.selberex.sfamobile.supervision.route.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.sfamobile.R;

import java.util.List;

/**
 * 督导线路客户地图:每个有位置的客户一个标注;只导航时(isOnlyNavigate)只标出customerLucation这一个客户
 */
public class MapRoutecustomerListFragment extends Fragment {

	/**
	 * isOnlyNavigate and customerLucation are public fields. The caller must set them before
	 * onCreateView runs, because they are read only there.
	 */
	public boolean isOnlyNavigate = false;
	/**
	 * Index 0 is the latitude and index 1 is the longitude, as passed to addMarker.
	 */
	public double[] customerLucation;
	private List<CustomerInfo> mCustomerInfos;
	private MapView mMapView;

	/**
	 * The list is set directly on the field and not in the arguments bundle. A fragment recreated
	 * by the system has a null list and draws no markers.
	 */
	public static MapRoutecustomerListFragment newInstance(List<CustomerInfo> customerInfos) {
		MapRoutecustomerListFragment fragment = new MapRoutecustomerListFragment();
		fragment.mCustomerInfos = customerInfos;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_map_route, container, false);
		mMapView = v.findViewById(R.id.bmapView);
		BaiduMap map = mMapView.getMap();
		// The first marker drawn becomes the map centre. If none is drawn, the map keeps its
		// default view.
		LatLng first = null;
		if (isOnlyNavigate) {
			if (customerLucation != null) {
				first = addMarker(map, customerLucation[0], customerLucation[1], R.drawable.icon_me);
			}
		} else if (mCustomerInfos != null) {
			for (CustomerInfo info : mCustomerInfos) {
				// Only a 0,0 pair counts as no location. A customer with just one non-zero
				// coordinate is still drawn.
				if (info.getLatitude() != 0 || info.getLongitude() != 0) {
					LatLng p = addMarker(map, info.getLatitude(), info.getLongitude(),
							info.isInRoute() || info.isSelect() ? R.drawable.icon_me : R.drawable.menu_icon_location);
					first = first == null ? p : first;
				}
			}
		}
		if (first != null) {
			// Zoom level 14 is applied around the first marker.
			map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(first).zoom(14).build()));
		}
		return v;
	}

	private static LatLng addMarker(BaiduMap map, double lat, double lon, int icon) {
		LatLng p = new LatLng(lat, lon);
		map.addOverlay(new MarkerOptions().position(p).icon(BitmapDescriptorFactory.fromResource(icon)).zIndex(9));
		return p;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The MapView is destroyed together with the fragment's view, not in onDestroy, because
		// the view owns it.
		mMapView.onDestroy();
		super.onDestroyView();
	}
}
