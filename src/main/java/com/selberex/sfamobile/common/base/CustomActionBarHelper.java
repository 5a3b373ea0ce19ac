package com.selberex.sfamobile.common.base;

import android.app.Activity;
import android.support.v7.app.ActionBar;

/**
 * 页面ActionBar:显示标题和返回按钮
 */
public class CustomActionBarHelper {

	public static void initCustomActionBar(Activity activity, ActionBar actionBar) {
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	public static void setTitle(CharSequence title, Activity activity) {
		activity.setTitle(title);
	}

	public static void setTitle(int titleId, Activity activity) {
		activity.setTitle(titleId);
	}
}
