/*
 * Tests the visit summary screen shown at the end of a visit. open() starts a call for customer
 * 3101 with a given code and list id 3901 before building the activity, because the screen reads
 * the active call model. The tests cover three paths: an online dictated summary that is saved,
 * uploaded and clears the call; an offline recording stored as a base64 media file; and a code-13
 * visit that is not finished when no summary is given.
 */
package com.selberex.sfamobile.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.CallModel;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.media.audio.ObtainAudioActivity;
import com.selberex.sfamobile.visit.activity.VisitBackNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VisitBackNewActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private VisitBackNewActivity open(Application app, String code) {
		// Each test passes a different code (02, 01, 13), which picks the summary path it
		// exercises.
		CallProcessControl.startCall(app, code, DB_Customers.queryCustomerByID("3101"), "3901");
		return Robolectric.buildActivity(VisitBackNewActivity.class, new Intent(app, VisitBackNewActivity.class))
				.setup().get();
	}

	@Test
	public void dictatedSummaryIsSavedAndTheVisitUploadedAndCleared() throws Exception {
		Application app = VisitTests.signInAndDownload();
		// One asset row for 3101 makes the new-assets counter show 1 while the acquired counter
		// stays 0.
		SelberexDBApplication.getDataProvider().execute("insert into CUSTOMER_ASSETS values ('A1','3101','4307')");
		VisitBackNewActivity activity = open(app, "02");
		CallModel model = CallProcessControl.getCallModel();
		assertEquals("1", ((TextView) activity.findViewById(R.id.visit_new_assets)).getText().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.visit_assets_acquired)).getText().toString());
		// The start-time field shows the five characters from index 11 of the call model's start
		// time.
		assertEquals(model.getStartTime().substring(11, 16),
				((TextView) activity.findViewById(R.id.start_time)).getText().toString());

		// While online, the record button opens a dictation dialog. Its text fills the summary
		// field and is also stored as a CUSTOMER_MEDIA row of type 4154.
		activity.findViewById(R.id.visit_record).performClick();
		AlertDialog dictation = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dictation).getView()).setText("客户满意");
		dictation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("客户满意", ((EditText) activity.findViewById(R.id.ed_visitBackEdt)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_visit_back_play_layout).getVisibility());
		assertEquals("1", VisitTests.scalar("select count(*) from CUSTOMER_MEDIA where VISIT_ID=? and MEDIA_TYPE_ID='4154'",
				model.getVisitID()));

		// Menu item 3 submits the summary: the activity finishes, the call model is cleared and
		// the upload runs in the background.
		shadowOf(activity).clickMenuItem(3);
		assertTrue(activity.isFinishing());
		assertNull(CallProcessControl.getCallModel());
		// Polls until both upload statuses are set, then expects 4253 for each, the dictated call
		// result on the server and one media row.
		StubServerRule.waitFor(() -> VisitTests.status(app, 201) != 0 && VisitTests.status(app, 204) != 0);
		assertEquals(4253, VisitTests.status(app, 201));
		assertEquals(4253, VisitTests.status(app, 204));
		assertEquals("客户满意", server.server.rows("VISITS").get(0).getString("CALL_RESULT"));
		assertEquals(1, server.server.rows("CUSTOMER_MEDIA").size());
	}

	@Test
	public void offlineRecordingIsStoredAsAnAudioMediaRow() throws Exception {
		Application app = VisitTests.signInAndDownload();
		VisitBackNewActivity activity = open(app, "01");
		// Removing the active network makes the record button start the audio capture screen
		// instead of the dictation dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		activity.findViewById(R.id.visit_record).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ObtainAudioActivity.class.getName(), asked.intent.getComponent().getClassName());
		File audio = File.createTempFile("rec", ".mp3");
		Files.write(audio.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		// The result URI points to a three-byte temp file, which the activity stores as an mp3
		// media row for the visit.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));

		String mediaId = VisitTests.scalar("select Media_ID from CUSTOMER_MEDIA where VISIT_ID=? and MEDIA_FILE_TYPE='mp3'",
				CallProcessControl.getCallModel().getVisitID());
		String stored = new String(Files.readAllBytes(new File(SelberexDBApplication.DirectoryMedia, mediaId).toPath()),
				StandardCharsets.UTF_8);
		// The stored media file holds the base64 of the recorded bytes, so "abc" is expected as
		// "YWJj"; trim() ignores trailing whitespace in the file.
		assertEquals(Base64.encodeToString("abc".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), stored.trim());
	}

	@Test
	public void abnormalVisitWithoutSummaryIsNotFinished() throws Exception {
		Application app = VisitTests.signInAndDownload();
		VisitBackNewActivity activity = open(app, "13");
		// With no summary text, submitting a code-13 visit keeps the screen open and shows the
		// remark-required toast.
		shadowOf(activity).clickMenuItem(3);
		assertFalse(activity.isFinishing());
		assertEquals(app.getString(R.string.visit_back_remark_msg), ShadowToast.getTextOfLatestToast());
	}
}
