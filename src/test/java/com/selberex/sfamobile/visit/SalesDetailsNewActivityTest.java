/*
 * Drives the sales-details form under Robolectric against a stub server. Each test builds the form
 * for customer C1 through open(), fills answers by view id, clicks upload, and checks toasts,
 * local database rows and the rows the server received. The first two tests sign in and download
 * seed data first. The third skips the sign-in, so no task exists and the form closes itself.
 */
package com.selberex.sfamobile.visit;

import static com.selberex.sfamobile.mytask.TaskTestSupport.find;
import static com.selberex.sfamobile.mytask.TaskTestSupport.scalar;
import static com.selberex.sfamobile.mytask.TaskTestSupport.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.mytask.TaskTestSupport;
import com.selberex.sfamobile.mytask.activity.MyTaskActivity;
import com.selberex.sfamobile.visit.activity.SalesDetailsNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesDetailsNewActivityTest {

	/**
	 * Per-test stub server; its server field exposes the rows the app uploaded, read at the end of
	 * the first test.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	private static SalesDetailsNewActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesDetailsNewActivity.class)
				.putExtra("select_customer_id", "C1").putExtra("customerName", "华联超市")
				.putExtra("customerAddr", "南京路1号").putExtra("customerCall", "021-1234")
				.putExtra("contactName", "王经理").putExtra("title", "销量录入");
		// setup() runs create through resume, and idling the main looper lets posted work finish,
		// so the task rows exist before the caller inspects ll_mytask_content.
		SalesDetailsNewActivity s = Robolectric.buildActivity(SalesDetailsNewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/**
	 * Expected toast text is the localized message followed directly by the measure name, e.g. the
	 * required-answer message plus the weekly sales label.
	 */
	private static String toast(int resId, String name) {
		return RuntimeEnvironment.getApplication().getString(resId) + name;
	}

	@Test
	public void salesDetailsCheckAnswersAndPhotosThenStoreTheCustomersTaskAndUploadIt() throws Exception {
		TaskTestSupport.signInAndDownload();
		SalesDetailsNewActivity s = open();
		assertEquals("华联超市", ((TextView) s.findViewById(R.id.tv_customer_name)).getText().toString());
		// Two rows in the task area, one for each measure answered below.
		assertEquals(2, ((LinearLayout) s.findViewById(R.id.ll_mytask_content)).getChildCount());

		// The first upload, with nothing filled in, is refused, and the toast names the first
		// required measure left empty.
		s.findViewById(R.id.btn_upload_data).performClick();
		assertEquals(toast(R.string.KPI_UNFINISHED_REQUIRE, "本周销量(箱)"), ShadowToast.getTextOfLatestToast());
		((EditText) find(s, 4011)).setText("12");
		((RadioButton) find(s, 4022)).setChecked(true);
		// With both answers set, the check moves on to the required photo and names the measure
		// that still lacks one.
		s.findViewById(R.id.btn_upload_data).performClick();
		assertEquals(toast(R.string.KPI_FORCE_CAPTURING, "堆头"), ShadowToast.getTextOfLatestToast());
		takePhoto(s, 402);
		// The third click passes every check, so the activity finishes and the transaction is
		// written locally.
		s.findViewById(R.id.btn_upload_data).performClick();

		assertTrue(s.isFinishing());
		assertEquals("C1", scalar("select Customer_ID from USER_TASK_TRANSACTIONS"));
		assertEquals("12", scalar("select VALUE from MEASURE_TRANSACTIONS_USER where MEASURE_DETAIL_ID=4011"));
		// The photo upload runs in the background; waiting for it before reading the stub server
		// keeps the row counts from racing the upload.
		TaskTestSupport.waitForPhotoUpload();
		assertEquals(1, server.server.rows("CUSTOMER_MEDIA").size());
		assertEquals("C1", server.server.rows("USER_TASK_TRANSACTIONS").get(0).getString("Customer_ID"));
		// Two measure rows reach the server, one for each answered measure.
		assertEquals(2, server.server.rows("MEASURE_TRANSACTIONS_USER").size());
	}

	@Test
	public void childMeasureOpensTheTaskScreenAsChildPageAndItsAnswersComeBack() throws Exception {
		TaskTestSupport.signInAndDownload();
		SalesDetailsNewActivity s = open();
		((EditText) find(s, 4011)).setText("5");
		((RadioButton) find(s, 4021)).setChecked(true);
		takePhoto(s, 402);
		// Choosing 4021 offers a child link; clicking it starts the task screen for a result, and
		// that screen is built here from the captured intent.
		find(s, "child4021").performClick();
		ShadowActivity.IntentForResult toChild = shadowOf(s).getNextStartedActivityForResult();
		MyTaskActivity child = Robolectric.buildActivity(MyTaskActivity.class, toChild.intent).setup().get();
		assertEquals(1, ((LinearLayout) child.findViewById(R.id.ll_mytask_content)).getChildCount());
		((RadioButton) find(child, 4102)).setChecked(true);
		// Menu item 2 closes the child with a result intent; handing it back to the parent makes
		// answer 4102 part of the upload, stored under measure 410.
		shadowOf(child).clickMenuItem(2);
		shadowOf(s).receiveResult(toChild.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());

		s.findViewById(R.id.btn_upload_data).performClick();
		assertTrue(s.isFinishing());
		assertEquals("410", scalar("select MEASURE_ID from MEASURE_TRANSACTIONS_USER where MEASURE_DETAIL_ID=4102"));
		// The photo taken above is uploaded in the background; waiting lets that upload complete
		// before the test ends.
		TaskTestSupport.waitForPhotoUpload();
	}

	@Test
	public void customerWithoutASalesTaskIsToldSoAndTheScreenCloses() {
		// Without a sign-in there is no task for C1, so the form toasts that no measure is
		// configured and finishes at once.
		SalesDetailsNewActivity s = open();
		assertEquals("未配置指标！", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
	}
}
