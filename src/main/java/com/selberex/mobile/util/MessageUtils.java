/*
 * Shows a long toast through the application's root context, so callers need no Activity.
 */
package com.selberex.mobile.util;

import android.widget.Toast;

import com.selberex.mobile.SelberexDBApplication;

/**
 * 提示信息
 */
public class MessageUtils {

	public static void showToastLong(String msg) {
		Toast.makeText(SelberexDBApplication.getRootContext(), msg, Toast.LENGTH_LONG).show();
	}
}
