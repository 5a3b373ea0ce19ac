package com.selberex.sfamobile.attendance;

import android.app.Application;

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

/**
 * Signs in as zhangsan and runs the first download (logic 101) through SyncService.
 */
public class SignedIn {

	public static void signInAndDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final Object[][] result = new Object[1][];
		LoginJsonTask task = new LoginJsonTask(new Task.TaskListener() {
			@Override
			public void onProgressUpdate(Task<?, ?> t, String... values) {
			}

			@Override
			public void onPreExecute(Task<?, ?> t) {
			}

			@Override
			public void onPostExecute(Task<?, ?> t, Object[] r) {
				result[0] = r;
			}
		}, app, (SFAApplication) app);
		task.setId(1000);
		task.execute(new LoginRequest("zhangsan", "123456", "demo"));
		StubServerRule.waitFor(() -> result[0] != null);
		SFAApplication.setUser(SharedPreferenceProvider.reloadUser(app));

		final int[] state = new int[1];
		SyncService.startSyncTask(app, new SyncTask(null, 101, new SimpleSyncListener(app) {
			@Override
			protected void onSuccess() {
				state[0] = SyncService.STATE_DONE;
			}

			@Override
			protected void onFailed() {
				state[0] = SyncService.STATE_FAILED;
			}
		}));
		StubServerRule.waitFor(() -> state[0] == SyncService.STATE_DONE);
	}
}
