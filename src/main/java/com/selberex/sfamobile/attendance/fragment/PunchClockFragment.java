/*
 * Punch-clock screen. It starts a location client when its view is created and shows each usable
 * fix as coordinates plus an address. A click opens the map screen with the latest coordinates.
 * The client is unregistered and stopped when the view is destroyed, pairing with its start in
 * onCreateView.
 */
package com.selberex.sfamobile.attendance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selberex.mobile.util.NetUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.attendance.activity.PunchClockMapActivity;
import com.selberex.sfamobile.baseactivity.BaseFragment;

/**
 * 考勤打卡:显示当前位置,点击打开打卡位置地图
 */
public class PunchClockFragment extends BaseFragment implements BDLocationListener, View.OnClickListener {

	private LocationClient mLocClient;
	private TextView mPositionTV;
	/**
	 * These stay 0.0 until the first usable fix, so a click before then sends 0.0, 0.0 to the map.
	 */
	private double userLatitude;
	private double userLongitude;

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkConnected(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_punch_clock, container, false);
		mPositionTV = view.findViewById(R.id.tv_punch_position);
		view.findViewById(R.id.tv_punch_map).setOnClickListener(this);
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(this);
		mLocClient.start();
		return view;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A NaN latitude marks a fix that cannot be used. It is skipped, which keeps the previous
		// coordinates and text.
		if (Double.isNaN(location.getLatitude())) {
			return;
		}
		userLatitude = location.getLatitude();
		userLongitude = location.getLongitude();
		String text = getString(R.string.punch_current_position) + userLatitude + ", " + userLongitude;
		// The address line is added only when the fix has one.
		if (location.getAddrStr() != null) {
			text += "\n" + location.getAddrStr();
		}
		mPositionTV.setText(text);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), PunchClockMapActivity.class);
		intent.putExtra("userLatitude", userLatitude);
		intent.putExtra("userLongitude", userLongitude);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		mLocClient.unRegisterLocationListener(this);
		mLocClient.stop();
		super.onDestroyView();
	}
}
