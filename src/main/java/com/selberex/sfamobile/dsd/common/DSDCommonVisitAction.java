/*
 * Starts the screens for a van-sales visit by delegating to CommonVisitAction: the entry photo
 * through the camera, with request code 10, and the standards list.
 */
package com.selberex.sfamobile.dsd.common;

import android.app.Activity;

import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.common.media.camera.CameraActivity;
import com.selberex.sfamobile.visit.common.CommonVisitAction;

/**
 * 车销拜访流程:开始拜访(进店拍照并选照片类型,请求10,照片挂在这次拜访上),车销拜访标准列表(请求9);结果回到车销拜访路线
 */
public class DSDCommonVisitAction {

	public static final int REQUEST_TAKE_PICTURE = 10;

	/** code: 第一位 0 计划内 1 计划外,第二位 7 正常 3 检查 */
	public static void startVisit(String code, Customers customer, boolean isPlan, Activity activity, String funcType) {
		// The Intent from startCallCamera gets the take-picture action; the result returns to the
		// activity's onActivityResult with code 10.
		activity.startActivityForResult(CommonVisitAction.startCallCamera(code, customer, activity, funcType)
				.setAction(CameraActivity.ACTION_TAKE_PICTURE), REQUEST_TAKE_PICTURE);
	}

	/** 拜访的车销拜访标准列表,以拜访的功能类型为ID */
	public static void startDSDTaskList(Activity activity, Customers customer) {
		// Delegates to CommonVisitAction.startMeasureList, passing only the activity.
		CommonVisitAction.startMeasureList(activity);
	}
}
