/*
 * Robolectric tests of SyncService against the stub server of StubServerRule, each after a fresh
 * sign-in. download starts a SyncTask for a logic id and waits until its Recorder sees success or
 * failure; count reads a count query from the app database. The tests cover a first and a later
 * download, failure for an unknown logic and for a stopped server together with the broadcast
 * sent, a photo upload limited to one task's rows and files, and the logics stored at sign-in with
 * the home page's first sync.
 */
package com.selberex.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.login.activity.HomePageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private Application app;

	/** the end state a listener saw: 0 while running */
	private static class Recorder extends SimpleSyncListener {
		/**
		 * waitFor polls until this is not 0, so STATE_DONE and STATE_FAILED must both differ from
		 * 0 for download to return.
		 */
		int state;

		Recorder(Application app) {
			super(app);
		}

		@Override
		protected void onSuccess() {
			state = SyncService.STATE_DONE;
		}

		@Override
		protected void onFailed() {
			state = SyncService.STATE_FAILED;
		}
	}

	@Before
	public void signIn() throws Exception {
		// The application returned by signIn is the one whose broadcasts the tests inspect.
		app = StubServerRule.signIn();
	}

	private int download(int logicId) throws Exception {
		Recorder recorder = new Recorder(app);
		SyncService.startSyncTask(app, new SyncTask(null, logicId, recorder));
		// Polls until onSuccess or onFailed has set a non-zero state.
		StubServerRule.waitFor(() -> recorder.state != 0);
		return recorder.state;
	}

	private static int count(String sql) {
		// executeScalar returns text, so the count is parsed; a null result would make parseInt
		// throw NumberFormatException.
		return Integer.parseInt(SelberexDBApplication.getDataProvider().executeScalar(sql, null));
	}

	@Test
	public void downloadFillsTheTableThenBringsOnlyNewerRows() throws Exception {
		assertEquals(SyncService.STATE_DONE, download(101));
		// The first download of 101 brings two PERSONS rows.
		assertEquals(2, count("select count(*) from PERSONS"));

		// Emptying the local table lets the second download show whether it reloads everything or
		// only newer rows.
		SelberexDBApplication.getDataProvider().execute("delete from PERSONS");
		JSONObject person = new JSONObject();
		person.put("ID", 2003);
		person.put("NAME", "李四");
		// Adds one row keyed on ID to the stub's PERSONS table after the first download.
		server.server.put("PERSONS", person, "ID");
		assertEquals(SyncService.STATE_DONE, download(101));

		// One row, not three: only the row added after the first download comes down again.
		assertEquals(1, count("select count(*) from PERSONS"));
		assertEquals("李四", SelberexDBApplication.getDataProvider().executeScalar("select NAME from PERSONS where ID=2003", null));
	}

	@Test
	public void unknownLogicAndSilentServerEndInFailure() throws Exception {
		// 150 has no stored logic, so the task fails.
		assertEquals(SyncService.STATE_FAILED, download(150));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast is the final status change of this task, carrying its logic id and
		// status.
		Intent last = sent.get(sent.size() - 1);
		assertEquals(SyncService.ACTION_SYNC_CHANGE, last.getAction());
		assertEquals(150, last.getIntExtra(SyncService.EXTRA_SYNC_TYPE, 0));
		assertEquals(SyncService.STATE_FAILED, last.getIntExtra(SyncService.EXTRA_SYNC_STATUS, 0));

		// With the server stopped, even the known logic 101 fails.
		server.server.stop();
		assertEquals(SyncService.STATE_FAILED, download(101));
	}

	@Test
	public void photoUploadSendsTheRowsOfTheTaskAndTheirFiles() throws Exception {
		// Two media rows for different tasks; only the row of t1 should be sent.
		SelberexDBApplication.getDataProvider().execute(
				"insert into CUSTOMER_MEDIA(Media_ID,TASK_ID) values('m1','t1'),('m2','t2')");
		// Only m1 gets a file in the media directory; the server must receive its content
		// unchanged.
		Files.write(new File(SelberexDBApplication.DirectoryMedia, "m1").toPath(), "aGVsbG8=".getBytes(StandardCharsets.UTF_8));

		SyncService.addPhotoSyncTask(app, "t1", "photos");
		// The first broadcast marks the end of the photo upload.
		StubServerRule.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());

		Intent done = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(SyncService.STATE_DONE, done.getIntExtra(SyncService.EXTRA_SYNC_STATUS, 0));
		assertEquals("t1", done.getStringExtra(SyncService.EXTRA_SYNC_ID));
		// Only the row of t1, m1, reaches the server.
		assertEquals(1, server.server.rows("CUSTOMER_MEDIA").size());
		assertEquals("m1", server.server.rows("CUSTOMER_MEDIA").get(0).getString("Media_ID"));
		assertEquals("aGVsbG8=", server.server.file("m1"));
	}

	@Test
	public void signInStoresTheLogicsAndTheHomePageFirstSyncFillsTheTables() throws Exception {
		// Sign-in alone already stored logic 101 with its target URL.
		assertEquals("sync/download", SelberexDBApplication.getDataProvider().executeScalar(
				"select targetUrl from ML_SyncLogics where logic_id=101", null));

		// Starting the home page with ACTION_SYNC runs its first sync, whose end shows as a toast.
		Robolectric.buildActivity(HomePageActivity.class, new Intent(HomePageActivity.ACTION_SYNC)).setup();
		StubServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(app.getString(R.string.SYNC_MSG_DOWNLOAD_SUCCESS), ShadowToast.getTextOfLatestToast());
		assertEquals(2, count("select count(*) from PERSONS"));
		// The first sync also fills the minimum password length in the system profile table.
		assertEquals("6", SelberexDBApplication.getDataProvider().executeScalar(
				"select value from fnd_system_profile where profile_name='mobile_minimum_password_length'", null));
	}
}
