/*
 * Static steps of a customer visit. startVisit and startCallCamera begin a call through
 * CallProcessControl and build the camera page for the entry photo. startMeasureList and startKPI
 * read the function type from the current call model, so they rely on a call having been started
 * first. Results come back to the calling activity's onActivityResult under the two request codes.
 */
package com.selberex.sfamobile.visit.common;

import android.app.Activity;
import android.content.Intent;

import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.common.CallModel;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.media.camera.CameraActivity;
import com.selberex.sfamobile.common.media.params.CameraParams;
import com.selberex.sfamobile.visit.activity.NewKPIPageActivity;
import com.selberex.sfamobile.visit.activity.SubMeasureListActivity;

/**
 * 拜访流程:开始拜访(进店拍照:相机请求102,照片挂在这次拜访上),拜访标准列表(请求9),拜访指标;
 * 一次拜访的拜访标准以拜访的功能类型为ID
 */
public class CommonVisitAction {

	public static final int REQUEST_TAKE_PICTURE = 102;
	public static final int REQUEST_MEASURE_LIST = 9;

	/** code: 第一位 0 计划内 1 计划外,第二位 1 正常 2 电话 3 非正常 */
	public static void startVisit(String code, Customers customer, boolean isPlan, Activity activity, String funcType) {
		// The camera result comes back in the calling activity's onActivityResult with
		// REQUEST_TAKE_PICTURE; isPlan is not passed on.
		activity.startActivityForResult(startCallCamera(code, customer, activity, funcType), REQUEST_TAKE_PICTURE);
	}

	/** 开始一次拜访,返回进店拍照的相机页面:照片必拍,挂在这次拜访上 */
	public static Intent startCallCamera(String code, Customers customer, Activity activity, String funcType) {
		// startCall creates the call model whose visit ID links the photo to its VISITS row.
		CallModel model = CallProcessControl.startCall(activity, code, customer, funcType);
		CameraParams.Builder builder = new CameraParams.Builder();
		builder.setObligate(true).setTargetIDAndView(model.getVisitID(), "VISITS");
		builder.setVisitID(model.getVisitID());
		return new Intent(activity, CameraActivity.class).putExtra("camera_param", builder.create());
	}

	public static void startMeasureList(Activity activity) {
		Intent intent = new Intent(activity, SubMeasureListActivity.class);
		// The measure list id is the current call's function type, taken from the model that
		// startCall created.
		intent.putExtra("selectMeasureListID", CallProcessControl.getCallModel().getFuncType());
		activity.startActivityForResult(intent, REQUEST_MEASURE_LIST);
	}

	public static void startKPI(Activity activity) {
		Intent intent = new Intent(activity, NewKPIPageActivity.class);
		intent.putExtra("selectMeasureListID", CallProcessControl.getCallModel().getFuncType());
		activity.startActivity(intent);
	}
}
