package com.selberex.mobile.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {

	public static void dLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
