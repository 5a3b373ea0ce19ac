package com.selberex.mobile.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间:本机时间加上登录时记下的与服务器的时间差
 */
public class ServerDateUtil {

	private static final String PREFS = "server_date";
	private static final String KEY_OFFSET = "offset";

	public static void setServerTime(Context ctx, long serverMillis) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(KEY_OFFSET, serverMillis - System.currentTimeMillis()).apply();
	}

	public static String getDateTime(Context ctx, String pattern) {
		long offset = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_OFFSET, 0);
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(
				new Date(System.currentTimeMillis() + offset));
	}

	/** 时间来源:1 已按服务器时间校准,0 本机时间 */
	public static int getDateSource(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY_OFFSET) ? 1 : 0;
	}
}
