/*
 * Reads and writes one string per key in a named private preferences file. A read returns null for
 * a missing key, and a write uses apply, which commits asynchronously.
 */
package com.selberex.mobile.util;

import android.content.Context;

/**
 * 按文件名和键读写单个SharedPreferences值
 */
public class SharedPreferenceHelper {

	public static String getSingleStringValue(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveSingleValue(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
