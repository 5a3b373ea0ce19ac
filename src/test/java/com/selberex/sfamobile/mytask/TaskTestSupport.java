package com.selberex.sfamobile.mytask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.entity.MyTaskInfo;
import com.selberex.mobile.entity.table.UserTaskProfileDetail;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.media.camera.CameraActivity;
import com.selberex.sfamobile.common.media.camera.PhotoTypeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Sign-in and first download for the task tests, the task list's part (a task with its measures),
 * and the camera round trip (the system camera writes a picture into EXTRA_OUTPUT).
 */
public class TaskTestSupport {

	/** signs in as zhangsan, sets a last known position and downloads every table (logic 101) */
	public static void signInAndDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		StubServerRule.signInAndDownload();
	}

	/** the task with its measures, as the task list hands it to MyTaskActivity */
	public static MyTaskInfo task(String id) {
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select TASK_NAME,Measure_list from USER_TASK_PROFILE_DETAIL where ID=?", new String[] { id });
		c.moveToFirst();
		UserTaskProfileDetail detail = new UserTaskProfileDetail();
		detail.setID(id);
		detail.setTASK_NAME(c.getString(0));
		detail.setMeasure_list(c.getString(1));
		c.close();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		c = SelberexDBApplication.getDataProvider().query("select ID from MEASURES where MEASURE_LIST=? order by ORDER_NO",
				new String[] { detail.getMeasure_list() });
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		MyTaskInfo info = new MyTaskInfo();
		info.setUserTaskProfileDetail(detail);
		info.setMeasureIdList(ids);
		return info;
	}

	/** taps a measure's camera button and runs the camera and photo-type screens back to the host */
	public static void takePhoto(Activity host, int measureId) throws Exception {
		((View) find(host, "9997" + measureId).getParent().getParent()).findViewById(R.id.mytask_item_camera).performClick();
		answerCamera(host);
	}

	/** runs the camera and photo-type screens that the host has just started, and hands their results back */
	public static void answerCamera(Activity host) throws Exception {
		ShadowActivity.IntentForResult toCamera = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup();
		ShadowActivity.IntentForResult capture = shadowOf(camera.get()).getNextStartedActivityForResult();
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		shadowOf(host).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
		ShadowActivity.IntentForResult toType = shadowOf(host).getNextStartedActivityForResult();
		ActivityController<PhotoTypeActivity> type = Robolectric.buildActivity(PhotoTypeActivity.class, toType.intent).create();
		shadowOf(host).receiveResult(toType.intent, shadowOf(type.get()).getResultCode(), shadowOf(type.get()).getResultIntent());
	}

	/** runs the main looper until the queued photo upload (logic 204, queued last) has ended */
	public static void waitForPhotoUpload() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		StubServerRule.waitFor(() -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if (sent.getIntExtra(SyncService.EXTRA_SYNC_TYPE, 0) == SyncService.LOGIC_PHOTO) {
					return true;
				}
			}
			return false;
		});
	}

	public static View find(Activity activity, Object tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	public static String scalar(String sql, String... args) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, args);
	}

	/** the intent the activity was started with, as the next started activity of its host */
	public static Intent next(Activity host) {
		return shadowOf(host).getNextStartedActivity();
	}
}
