/*
 * Application object that keeps process-wide state in static fields: the server URL, app version,
 * media directories, print style, the logged-in user and a shared location client. onCreate fills
 * most of these once at startup, and setters and exit change them later. The print style is also
 * saved to preferences so it survives restarts, while the user exists only in memory.
 */
package com.selberex.sfamobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.location.LocationClient;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.mobile.module.dsd.entity.TransPlanEnt;
import com.selberex.mobile.sync.base.SynchConfig;
import com.selberex.sfamobile.dsd.inventery.db.DsdPlanDBAccess;

/**
 * 应用的Application:当前用户、模块名、版本和媒体目录
 */
public class SFAApplication extends SelberexDBApplication {

	/** 模块名的Intent参数 */
	public static final String MODULE_NAME = "module_name";

	private static final String PREFS = "sfa_settings";
	private static final String KEY_PRINT_STYLE = "print_style";

	public static int VERSION_NUM;
	public static String VERSION_NAME;

	/** 用户已退出 */
	public static boolean isQuit;

	/** 打印方式:0 蓝牙打印机,其他 打印服务 */
	public static int printStyleSetting;

	/** 人员头像目录 */
	public static String DirectoryImagePersonPhoto;

	private static UserInfo user;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before other code can post requests, since NetUtil builds every URL from
		// SynchConfig.SERVER_URL.
		SynchConfig.SERVER_URL = getString(R.string.server_url);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			VERSION_NUM = info.versionCode;
			VERSION_NAME = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Wraps the checked exception in an unchecked one, so a failed lookup stops startup.
			throw new IllegalStateException(e);
		}
		DirectoryImagePersonPhoto = mediaDirectory("person_photo");
		DirectoryImageCustomer = mediaDirectory("customer_photo");
		DirectoryMediadata = mediaDirectory("media_data");
		// Restores the saved print style, or 0 when none was saved.
		printStyleSetting = getSharedPreferences(PREFS, MODE_PRIVATE).getInt(KEY_PRINT_STYLE, 0);
	}

	public static void setPrintStyleSetting(Context context, int style) {
		// Updates the static field for immediate use and the preferences so the choice survives
		// restarts.
		printStyleSetting = style;
		context.getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt(KEY_PRINT_STYLE, style).apply();
	}

	public static UserInfo getUser_2() {
		// Null before setUser is called and after exit.
		return user;
	}

	public static void setUser(UserInfo userInfo) {
		user = userInfo;
	}

	/**
	 * 退出登录:清除当前用户
	 */
	public static void exit(Context context) {
		user = null;
	}

	/**
	 * 用Intent里的模块名作为页面标题
	 */
	public static void initModuleName(Activity activity, Intent intent) {
		String moduleName = intent == null ? null : intent.getStringExtra(MODULE_NAME);
		// A missing or empty extra leaves the activity's current title in place.
		if (moduleName != null && moduleName.length() > 0) {
			activity.setTitle(moduleName);
		}
	}

	/** 客户照片目录 */
	public static String DirectoryImageCustomer;
	/** 录音文件目录 */
	public static String DirectoryMediadata;

	/** 车销:当前(选中)的配送计划ID */
	public static String getShipPlanHeaderID(Context context) {
		return SharedPreferenceProvider.getDSDSelectedPlan(context);
	}

	/** 车销:选中的配送计划,没有时为null */
	public static TransPlanEnt getNowPlan() {
		String planId = getShipPlanHeaderID(getRootContext());
		// Scans the plans in order and returns the first one whose ID equals the selected ID, or
		// null if none does.
		for (TransPlanEnt plan : DsdPlanDBAccess.selectPlanList()) {
			if (plan.getPlan_id().equals(planId)) {
				return plan;
			}
		}
		return null;
	}

	/** 应用的轨迹定位客户端 */
	public LocationClient mContrailLocationClient;

	public static SFAApplication getSFAApplication(Context context) {
		SFAApplication app = (SFAApplication) context.getApplicationContext();
		// Created on the first call, then the same client on this application instance is reused
		// by every later caller.
		if (app.mContrailLocationClient == null) {
			app.mContrailLocationClient = new LocationClient(app);
		}
		return app;
	}
}
