/*
 * Device helpers: the Android ID, a mobile number check and a double-click guard.
 */
package com.selberex.mobile.util;

import android.content.Context;
import android.provider.Settings;

import java.util.regex.Pattern;

/**
 * 设备相关工具
 */
public class AndroidUtils {

	/**
	 * A "1", then a digit from 3 to 9, then nine more digits: "13812345678" matches, "12812345678"
	 * does not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static long lastClickTime;

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 手机号码:1开头的11位数字
	 */
	public static boolean isPhoneLegal(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 500毫秒内的第二次点击算作连续点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// lastClickTime starts at 0 and is updated on every call. Clicks at t, t+300 and t+900 ms
		// therefore return false, true, false.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
