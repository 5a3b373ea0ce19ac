package com.selberex.sfamobile.visit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.login.task.LoginJsonTask;

import org.robolectric.RuntimeEnvironment;

import selberex.mobile.android.framework.android.Task;

/** sign-in and the visit module's base download, shared by the visit tests */
public class VisitTests {

	public static Application signInAndDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Object[][] result = new Object[1][];
		LoginJsonTask task = new LoginJsonTask(new Task.TaskListener() {
			public void onProgressUpdate(Task<?, ?> t, String... values) {
			}

			public void onPreExecute(Task<?, ?> t) {
			}

			public void onPostExecute(Task<?, ?> t, Object[] r) {
				result[0] = r;
			}
		}, app, (SFAApplication) app);
		task.setId(1000);
		task.execute(new LoginRequest("zhangsan", "123456", "demo"));
		StubServerRule.waitFor(() -> result[0] != null);
		SFAApplication.setUser(SharedPreferenceProvider.reloadUser(app));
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
