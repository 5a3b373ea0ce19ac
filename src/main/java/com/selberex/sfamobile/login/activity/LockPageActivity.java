/*
 * An activity class whose nested helper reads the MDM lock password from the private preferences
 * file "mdm".
 */
package com.selberex.sfamobile.login.activity;

import android.content.Context;

import com.selberex.sfamobile.baseactivity.BaseActivity;

/**
 * 锁屏页面
 */
public class LockPageActivity extends BaseActivity {

	/**
	 * 设备管理(MDM)的锁屏密码
	 */
	public static class MdmPasswordProvider {

		private static final String PREFS = "mdm";

		/** 设备上设置的MDM密码,没有设置时为空串 */
		public static String getMdmPassWord(Context context) {
			// Stored under the key "password". The file is private to this app.
			return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("password", "");
		}
	}
}
