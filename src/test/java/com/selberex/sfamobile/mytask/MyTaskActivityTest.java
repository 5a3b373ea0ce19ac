/*
 * Drives the task screens under Robolectric against the stub server. Each test signs in,
 * downloads, and opens MyTaskActivity with a task built from the downloaded tables. It answers
 * measures through view tags, takes photos with the camera helper and presses menu item 2 as the
 * done action. It then checks the local tables and the rows and files the stub server received.
 * Option views are tagged with their Integer id, and photo widgets with string tags built from the
 * measure id. Uploads run in the background, so any check of server rows first waits for the photo
 * sync broadcast.
 */
package com.selberex.sfamobile.mytask;

import static com.selberex.sfamobile.mytask.TaskTestSupport.find;
import static com.selberex.sfamobile.mytask.TaskTestSupport.scalar;
import static com.selberex.sfamobile.mytask.TaskTestSupport.takePhoto;
import static com.selberex.sfamobile.mytask.TaskTestSupport.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.mytask.activity.MyTaskActivity;
import com.selberex.sfamobile.mytask.activity.SaleInputMyTaskActivity;
import com.selberex.sfamobile.visit.widget.TouchImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {

	/**
	 * A stub server for each test; server.server holds the rows and media files it received, which
	 * the upload assertions read.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void setUp() throws Exception {
		// Grants location and sets a last known GPS position of 31.23 / 121.47 before signing in
		// and downloading; the stored transaction's LATITUDE is later compared with this 31.23.
		TaskTestSupport.signInAndDownload();
	}

	/**
	 * Runs the activity through create, start and resume, then drains the main looper so work the
	 * screen posted while starting has run before any view is looked up.
	 */
	private static ActivityController<MyTaskActivity> open(Intent intent) {
		ActivityController<MyTaskActivity> c = Robolectric.buildActivity(MyTaskActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * Hands the activity the task for this id, built from USER_TASK_PROFILE_DETAIL and its
	 * measures, under the MYTASKDATA extra.
	 */
	private static ActivityController<MyTaskActivity> open(String taskId) {
		return open(new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class).putExtra("MYTASKDATA", task(taskId)));
	}

	/**
	 * Expected toast text is the resource string with the measure name appended directly, with no
	 * separator between them.
	 */
	private static String toast(int resId, String name) {
		return RuntimeEnvironment.getApplication().getString(resId) + name;
	}

	@Test
	public void taskShowsOneViewPerMeasureAndDoneAsksForRequiredAnswersThenForcedPhotos() {
		MyTaskActivity a = open("T1").get();
		// Task T1 has three measures, and each adds one child to the content layout.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_mytask_content)).getChildCount());

		// With nothing answered, done is refused with the no-data toast.
		shadowOf(a).clickMenuItem(2);
		assertEquals(a.getString(R.string.no_sava_task_date), ShadowToast.getTextOfLatestToast());
		((CheckBox) find(a, 3021)).setChecked(true);
		// One answer is now given, but the measure holding option 3011 is required and still
		// unanswered, so the toast names that measure.
		shadowOf(a).clickMenuItem(2);
		assertEquals(toast(R.string.KPI_UNFINISHED_REQUIRE, "货架陈列"), ShadowToast.getTextOfLatestToast());
		((RadioButton) find(a, 3011)).setChecked(true);
		// Once answered, the same measure still lacks its forced photo, so done asks for a
		// picture.
		shadowOf(a).clickMenuItem(2);
		assertEquals(toast(R.string.KPI_FORCE_CAPTURING, "货架陈列"), ShadowToast.getTextOfLatestToast());
		// Each refusal keeps the screen open and writes no transaction row.
		assertFalse(a.isFinishing());
		assertEquals("0", scalar("select count(*) from USER_TASK_TRANSACTIONS"));
	}

	@Test
	public void doneAfterARebuildStoresTheTaskWithUserTimeAndPositionAndUploadsItWithItsPhoto() throws Exception {
		ActivityController<MyTaskActivity> c = open("T1");
		((RadioButton) find(c.get(), 3011)).setChecked(true);
		((CheckBox) find(c.get(), 3022)).setChecked(true);
		takePhoto(c.get(), 301);
		takePhoto(c.get(), 302);
		// recreate() destroys and rebuilds the activity; the answers and both photos must survive
		// it, which the radio state here and the media rows below confirm.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MyTaskActivity a = c.get();
		assertTrue(((RadioButton) find(a, 3011)).isChecked());

		// Both measures are now answered and photographed, so done finishes the screen and stores
		// the transaction.
		shadowOf(a).clickMenuItem(2);
		assertTrue(a.isFinishing());
		// Kept so it can be matched against the transaction id the server receives.
		String id = scalar("select Transaction_ID from USER_TASK_TRANSACTIONS");
		// User and person ids come from the signed-in account's downloaded data, and the time
		// starts with today's server date.
		assertEquals("1001", scalar("select USER_ID from USER_TASK_TRANSACTIONS"));
		assertEquals("2001", scalar("select PERSON_ID from USER_TASK_TRANSACTIONS"));
		assertEquals("31.23", scalar("select LATITUDE from USER_TASK_TRANSACTIONS"));
		assertTrue(scalar("select Transaction_TIME from USER_TASK_TRANSACTIONS")
				.startsWith(ServerDateUtil.getDateTime(a, "yyyy-MM-dd")));
		// each photo hangs on the answered option of its measure
		assertEquals("3011", scalar("select target_id from CUSTOMER_MEDIA where measure_id='301'"));
		assertEquals("3022", scalar("select target_id from CUSTOMER_MEDIA where measure_id='302'"));
		// The upload runs asynchronously; the photo sync is queued last, so once its broadcast
		// appears every row checked below has been sent.
		TaskTestSupport.waitForPhotoUpload();
		// The server holds two media rows, one transaction with the same id, two measure answers,
		// and a stored file under the first media row's Media_ID.
		assertEquals(2, server.server.rows("CUSTOMER_MEDIA").size());
		assertEquals(id, server.server.rows("USER_TASK_TRANSACTIONS").get(0).getString("Transaction_ID"));
		assertEquals(2, server.server.rows("MEASURE_TRANSACTIONS_USER").size());
		assertNotNull(server.server.file(server.server.rows("CUSTOMER_MEDIA").get(0).getString("Media_ID")));
	}

	@Test
	public void photoShowsAsThumbnailWithCountOpensFullScreenAndLongPressDeletesItAfterAsking() throws Exception {
		MyTaskActivity a = open("T1").get();
		takePhoto(a, 301);
		TextView count = (TextView) find(a, "9997301");
		LinearLayout strip = (LinearLayout) find(a, "9996301");
		// A single photo shows the count "(1)" and makes the strip visible.
		assertEquals("(1)", count.getText().toString());
		assertEquals(View.VISIBLE, strip.getVisibility());
		ImageView thumb = (ImageView) strip.getChildAt(0);
		assertNotNull(thumb.getDrawable());

		// Tapping a thumbnail opens a full-screen dialog whose TouchImageView shows the picture.
		thumb.performClick();
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing());
		assertNotNull(((TouchImageView) full.findViewById(R.id.punch_img)).getDrawable());
		full.dismiss();

		// Read before deleting, so the file can be checked afterwards.
		String guid = scalar("select Media_ID from CUSTOMER_MEDIA");
		thumb.performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.CAN_YOU_DELETE_PHOTO), shadowOf(ask).getMessage().toString());
		// The looper must be drained after confirming; only then are the thumbnail, the count
		// label, the media row and the file under DirectoryMedia all gone.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, strip.getChildCount());
		assertEquals(View.GONE, count.getVisibility());
		assertEquals("0", scalar("select count(*) from CUSTOMER_MEDIA"));
		assertFalse(new File(SelberexDBApplication.DirectoryMedia, guid).exists());
	}

	@Test
	public void childMeasureOpensAsChildPageKeepsTheParentsPhotosAndHandsItsAnswersBack() throws Exception {
		MyTaskActivity a = open("T1").get();
		takePhoto(a, 301);
		((RadioButton) find(a, 3012)).setChecked(true);
		// Choosing option 3012 offers a child measure; the view tagged "child3012" starts the
		// child page for a result.
		find(a, "child3012").performClick();
		ShadowActivity.IntentForResult toChild = shadowOf(a).getNextStartedActivityForResult();

		// The child intent opens another MyTaskActivity that shows only the child's one measure
		// and hides the task info block.
		MyTaskActivity child = open(toChild.intent).get();
		assertEquals(1, ((LinearLayout) child.findViewById(R.id.ll_mytask_content)).getChildCount());
		assertEquals(View.GONE, child.findViewById(R.id.ll_mytask_info).getVisibility());
		// Backing out finishes the child and leaves the parent's photo in place, so the media
		// count stays at 1.
		child.onBackPressed();
		assertTrue(child.isFinishing());
		assertEquals("1", scalar("select count(*) from CUSTOMER_MEDIA"));

		// A second run of the child answers 3101 and completes with RESULT_OK; the test feeds the
		// result intent to the parent by hand.
		child = open(toChild.intent).get();
		((CheckBox) find(child, 3101)).setChecked(true);
		shadowOf(child).clickMenuItem(2);
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		shadowOf(a).receiveResult(toChild.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
		// The parent can now finish, and stores the child's answer as CHECKED=1 under option 3101.
		shadowOf(a).clickMenuItem(2);
		assertTrue(a.isFinishing());
		assertEquals("1", scalar("select CHECKED from MEASURE_TRANSACTIONS_USER where MEASURE_DETAIL_ID=3101"));
		// Lets the parent's queued photo upload end before the test ends.
		TaskTestSupport.waitForPhotoUpload();
	}

	@Test
	public void saleInputTaskFromTheHomePageIsCheckedSavedAndUploaded() throws Exception {
		// The home page's first module row starts the sale input screen; the started intent is
		// replayed into SaleInputMyTaskActivity.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView modules = (ListView) home.findViewById(android.R.id.list);
		modules.performItemClick(null, 0, 0);
		Intent start = shadowOf(home).getNextStartedActivity();
		SaleInputMyTaskActivity s = Robolectric.buildActivity(SaleInputMyTaskActivity.class, start).setup().get();
		// This task, T2 in the server check below, shows two measures.
		assertEquals(2, ((LinearLayout) s.findViewById(R.id.ll_mytask_content)).getChildCount());

		((android.widget.EditText) find(s, 4011)).setText("12");
		((RadioButton) find(s, 4022)).setChecked(true);
		// The number and the radio answer are given, but measure 402 still needs its forced photo.
		shadowOf(s).clickMenuItem(2);
		assertEquals(toast(R.string.KPI_FORCE_CAPTURING, "堆头"), ShadowToast.getTextOfLatestToast());
		takePhoto(s, 402);
		shadowOf(s).clickMenuItem(2);
		assertTrue(s.isFinishing());
		TaskTestSupport.waitForPhotoUpload();
		// The server received task T2, with its photo attached to option 4022.
		List<JSONObject> rows = server.server.rows("USER_TASK_TRANSACTIONS");
		assertEquals("T2", rows.get(0).getString("TASK_ID"));
		assertEquals("4022", server.server.rows("CUSTOMER_MEDIA").get(0).getString("target_id"));
	}

	@Test
	public void saleInputWithoutAConfiguredTaskSaysSoAndCloses() {
		// With no task profile rows, the screen shows a fixed toast and finishes at once.
		SelberexDBApplication.getDataProvider().execute("delete from USER_TASK_PROFILE_DETAIL");
		SaleInputMyTaskActivity s = Robolectric.buildActivity(SaleInputMyTaskActivity.class).setup().get();
		assertEquals("未配置指标！", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
	}
}
