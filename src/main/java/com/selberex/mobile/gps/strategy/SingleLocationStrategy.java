/*
 * Wraps one Baidu LocationClient. The Builder constructs it with options from GpsUtils and
 * registers the strategy as the client's listener, and start and stop pass straight to the client.
 * Each fix arrives in onReceiveLocation, which turns it into a GpsLocation, appends it to results,
 * stops the client unless repeating, then reports a fix with both coordinates to locationListener
 * or a NaN fix to locationTimeOut. clean unregisters the listener and empties results.
 */
package com.selberex.mobile.gps.strategy;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selberex.mobile.entity.GpsLocation;
import com.selberex.mobile.gps.IGPSLocationListener;
import com.selberex.mobile.gps.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次定位:用百度定位取一次位置交给监听;repeating为true时每次结果都交出,直到stop
 */
public class SingleLocationStrategy implements ILocationStrategy, BDLocationListener {

	private final LocationClient client;
	private IGPSLocationListener listener;
	private boolean repeating;
	private final List<GpsLocation> results = new ArrayList<GpsLocation>();

	private SingleLocationStrategy(Context context) {
		client = new LocationClient(context);
		client.setLocOption(GpsUtils.initLocationClientOption());
		client.registerLocationListener(this);
	}

	@Override
	public void start() {
		client.start();
	}

	@Override
	public void stop() {
		client.stop();
	}

	@Override
	public void clean() {
		client.unRegisterLocationListener(this);
		results.clear();
	}

	@Override
	public void onReceiveLocation(BDLocation bd) {
		GpsLocation location = new GpsLocation();
		boolean valid = !Double.isNaN(bd.getLatitude()) && !Double.isNaN(bd.getLongitude());
		if (valid) {
			location.setLatitude(String.valueOf(bd.getLatitude()));
			location.setLongitude(String.valueOf(bd.getLongitude()));
			location.setLocationStatus("1");
		} else {
			location.setLocationStatus("0");
		}
		results.add(location);
		if (!repeating) {
			// The client is stopped before the listener is called and even when no listener is
			// set.
			stop();
		}
		if (listener == null) {
			return;
		}
		if (valid) {
			listener.locationListener(location, this);
		} else {
			// The listener gets a copy of results, so later fixes appended here do not change the
			// list it holds.
			listener.locationTimeOut(new ArrayList<GpsLocation>(results), location, this);
		}
	}

	public static class Builder {

		private final SingleLocationStrategy strategy;

		public Builder(Context context) {
			strategy = new SingleLocationStrategy(context);
		}

		/** 后台定位:这里的定位不显示界面,无需区分 */
		public Builder setBackground(boolean background) {
			return this;
		}

		public Builder setListener(IGPSLocationListener listener) {
			strategy.listener = listener;
			return this;
		}

		public Builder setRepeating(boolean repeating) {
			strategy.repeating = repeating;
			return this;
		}

		/**
		 * create returns the one instance the Builder made, so calling it twice, or calling
		 * setters afterwards, affects the same strategy.
		 */
		public SingleLocationStrategy create() {
			return strategy;
		}
	}
}
