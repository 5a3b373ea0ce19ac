/*
 * Keeps login and session state in one private SharedPreferences file. It stores the user name and
 * password strings, the UserInfo and industry list as fastjson JSON text, an experience flag, a
 * camera setting, and the selected and started plans with a date. Each getter returns a default
 * when its key was never written. Each setter calls commit, so the write has finished when the
 * setter returns.
 */
package com.selberex.mobile.dbbase;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selberex.mobile.entity.UserInfo;

/**
 * 保存在SharedPreferences里的登录信息
 */
public class SharedPreferenceProvider {

	private static final String PREFS = "sfa_login";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_PWD = "user_pwd";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_INDUSTRY = "industry_info";
	private static final String KEY_IS_EXPERIENCE = "is_experience";

	private static SharedPreferences prefs(Context ctx) {
		// MODE_PRIVATE limits the file to this app. Every accessor opens it again by the same
		// name.
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getUserName(Context ctx) {
		// Returns an empty string, not null, when no name has been saved.
		return prefs(ctx).getString(KEY_USER_NAME, "");
	}

	public static void setUserName(Context ctx, String userName) {
		prefs(ctx).edit().putString(KEY_USER_NAME, userName).commit();
	}

	public static String getUserPwd(Context ctx) {
		return prefs(ctx).getString(KEY_USER_PWD, "");
	}

	public static void setUserPwd(Context ctx, String pwd) {
		prefs(ctx).edit().putString(KEY_USER_PWD, pwd).commit();
	}

	public static void saveUserInfo(Context ctx, UserInfo user) {
		// The whole user is written as one JSON string, replacing any earlier one.
		prefs(ctx).edit().putString(KEY_USER_INFO, JSON.toJSONString(user)).commit();
	}

	/**
	 * 最近一次保存的用户,没有时返回null
	 */
	public static UserInfo reloadUser(Context ctx) {
		String json = prefs(ctx).getString(KEY_USER_INFO, null);
		// Returns null before the first saveUserInfo. After that, each call parses a new UserInfo
		// from the stored JSON.
		return json == null ? null : JSON.parseObject(json, UserInfo.class);
	}

	/**
	 * 体验中心的行业列表[{Name, ID}],没有时返回null
	 */
	public static JSONArray getIndustryInfo(Context ctx) {
		String json = prefs(ctx).getString(KEY_INDUSTRY, null);
		return json == null ? null : JSON.parseArray(json);
	}

	public static void saveIndustryInfo(Context ctx, JSONArray industry) {
		// industry must not be null, because toJSONString is called on it.
		prefs(ctx).edit().putString(KEY_INDUSTRY, industry.toJSONString()).commit();
	}

	public static boolean getIsExperience(Context ctx) {
		return prefs(ctx).getBoolean(KEY_IS_EXPERIENCE, false);
	}

	public static void saveIsExperience(Context ctx, boolean isExperience) {
		prefs(ctx).edit().putBoolean(KEY_IS_EXPERIENCE, isExperience).commit();
	}

	private static final String KEY_CAMERA_CALL = "camera_call";

	/** 拍照方式:"0"用应用内的相机,其他按内存决定是否用系统相机 */
	public static String getCameraCall(Context ctx) {
		// Defaults to "1", so until the key is written, the non-"0" branch applies.
		return prefs(ctx).getString(KEY_CAMERA_CALL, "1");
	}

	private static final String KEY_DSD_SELECTED_PLAN = "dsd_selected_plan";
	private static final String KEY_DSD_STARTTING_PLAN = "dsd_startting_plan";
	private static final String KEY_DSD_PLAN_DATE = "dsd_plan_date";

	/** 车销:选中的配送计划,没有时为null */
	public static String getDSDSelectedPlan(Context ctx) {
		return prefs(ctx).getString(KEY_DSD_SELECTED_PLAN, null);
	}

	/** 车销:已开始的配送计划,没有时为null */
	public static String getDSDStarttingPlan(Context ctx) {
		return prefs(ctx).getString(KEY_DSD_STARTTING_PLAN, null);
	}

	/** 车销:选中计划的配送日期 */
	public static String getDSDSelectedDatePlan(Context ctx) {
		return prefs(ctx).getString(KEY_DSD_PLAN_DATE, null);
	}

	/** 车销:保存选中和已开始的计划及日期,null清除该项 */
	public static void setDSDPlan(Context ctx, String selectedPlanId, String starttingPlanId, String shipmentDate) {
		// All three keys are written in one commit. putString with null removes that key, so its
		// getter returns null again.
		prefs(ctx).edit().putString(KEY_DSD_SELECTED_PLAN, selectedPlanId).putString(KEY_DSD_STARTTING_PLAN, starttingPlanId)
				.putString(KEY_DSD_PLAN_DATE, shipmentDate).commit();
	}
}
