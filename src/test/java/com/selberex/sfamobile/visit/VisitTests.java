package com.selberex.sfamobile.visit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.StubServerRule;

/** sign-in and the visit module's base download, shared by the visit tests */
public class VisitTests {

	public static Application signInAndDownload() throws Exception {
		Application app = StubServerRule.signIn();
		SyncService.startSyncTask(app, new SyncTask(null, 161, null));
		StubServerRule.waitFor(() -> status(app, 161) != 0);
		return app;
	}

	/** the status of the last sync broadcast of a logic, 0 while none */
	public static int status(Application app, int logicId) {
		int status = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.getIntExtra(SyncService.EXTRA_SYNC_TYPE, 0) == logicId) {
				status = i.getIntExtra(SyncService.EXTRA_SYNC_STATUS, 0);
			}
		}
		return status;
	}

	public static String scalar(String sql, String... args) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, args);
	}
}
