package com.selberex.sfamobile.newrouteedit;

import android.app.Application;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.login.task.LoginJsonTask;

import org.robolectric.RuntimeEnvironment;

import selberex.mobile.android.framework.android.Task;

/** signs in as the seed user and runs the first download, as the home page does */
final class RouteTestSupport {

	static Application signInAndDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Object[][] login = new Object[1][];
		LoginJsonTask task = new LoginJsonTask(new Task.TaskListener() {
			public void onProgressUpdate(Task<?, ?> t, String... values) {
			}

			public void onPreExecute(Task<?, ?> t) {
			}

			public void onPostExecute(Task<?, ?> t, Object[] r) {
				login[0] = r;
			}
		}, app, (SFAApplication) app);
		task.setId(1000);
		task.execute(new LoginRequest("zhangsan", "123456", "demo"));
		StubServerRule.waitFor(() -> login[0] != null);
		SFAApplication.setUser(SharedPreferenceProvider.reloadUser(app));
		int[] state = new int[1];
		SyncService.startSyncTask(app, new SyncTask(null, 101, new SimpleSyncListener(app) {
			protected void onSuccess() {
				state[0] = SyncService.STATE_DONE;
			}

			protected void onFailed() {
				state[0] = SyncService.STATE_FAILED;
			}
		}));
		StubServerRule.waitFor(() -> state[0] == SyncService.STATE_DONE);
		// only the customers of the routes' seed, whatever other modules seed
		SelberexDBApplication.getDataProvider().execute("delete from CUSTOMERS where ID not like '370_'");
		return app;
	}

	static String scalar(String sql, String... args) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, args);
	}
}
