/*
 * Keeps the gap between the server and device clocks in SharedPreferences and adds it to the
 * device clock to give server time. setServerTime stores the gap. get builds a DateManager holding
 * the corrected time and a flag for whether a gap was ever stored.
 */
package com.selberex.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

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
		// Stores server time minus device time. A server 5000 ms ahead stores 5000, and get later
		// adds that back to the current device time.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(KEY_OFFSET, serverMillis - System.currentTimeMillis()).apply();
	}

	public static String getDateTime(Context ctx, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(get(ctx).getDate());
	}

	/** 取时间的来源:服务器校正过的时间 */
	public static final int SOURCE_SERVER = 1;
	/** 取时间的来源:本机时间(没有登录记下的时间差) */
	public static final int SOURCE_LOCAL = 0;

	public static DateManager get(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// With no stored offset, 0 is added and the source is SOURCE_LOCAL. Any stored offset,
		// even 0, gives SOURCE_SERVER.
		return new DateManager(new Date(System.currentTimeMillis() + prefs.getLong(KEY_OFFSET, 0)),
				prefs.contains(KEY_OFFSET) ? SOURCE_SERVER : SOURCE_LOCAL);
	}

	/** 一个服务器时间和它的来源 */
	public static class DateManager {
		private final Date date;
		private final int dateSource;

		DateManager(Date date, int dateSource) {
			this.date = date;
			this.dateSource = dateSource;
		}

		public Date getDate() {
			return date;
		}

		public int getDateSource() {
			return dateSource;
		}
	}

	/** 时间来源:1 已按服务器时间校准,0 本机时间 */
	public static int getDateSource(Context ctx) {
		return get(ctx).getDateSource();
	}
}
