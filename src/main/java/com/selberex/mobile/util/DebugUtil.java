/*
 * Thin wrappers over Log. String.valueOf turns a null message into "null", and the one-argument
 * form uses the tag "SFA".
 */
package com.selberex.mobile.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {

	public static void dLog(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void eLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void dLog(String msg) {
		Log.d("SFA", String.valueOf(msg));
	}
}
