package com.selberex.sfamobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selberex.mobile.SelberexDBApplication;

/**
 * 应用的Application:本地数据库、当前模块名和全局上下文
 */
public class SFAApplication extends SelberexDBApplication {

	/** 模块名的Intent参数 */
	public static final String MODULE_NAME = "module_name";

	private static Context rootContext;

	@Override
	public void onCreate() {
		super.onCreate();
		rootContext = getApplicationContext();
	}

	public static Context getRootContext() {
		return rootContext;
	}

	/**
	 * 用Intent里的模块名作为页面标题
	 */
	public static void initModuleName(Activity activity, Intent intent) {
		String moduleName = intent == null ? null : intent.getStringExtra(MODULE_NAME);
		if (moduleName != null && moduleName.length() > 0) {
			activity.setTitle(moduleName);
		}
	}
}
