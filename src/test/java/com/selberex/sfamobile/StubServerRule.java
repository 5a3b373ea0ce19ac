package com.selberex.sfamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.sync.base.SynchConfig;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.login.task.LoginJsonTask;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import selberex.mobile.android.framework.android.Task;
import stubserver.StubServer;

/**
 * Starts a fresh server replacement on a free port and points the app at it.
 */
public class StubServerRule extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start(0);
		SynchConfig.SERVER_URL = server.getUrl();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** signs in as the seed user zhangsan through the app's login task, and sets the current user */
	public static Application signIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Object[][] result = new Object[1][];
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
		waitFor(() -> result[0] != null);
		SFAApplication.setUser(SharedPreferenceProvider.reloadUser(app));
		return app;
	}

	/** signs in, then runs the home page's first sync (logic 101) and checks that it ends well */
	public static Application signInAndDownload() throws Exception {
		Application app = signIn();
		int[] state = new int[1];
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
		waitFor(() -> state[0] != 0);
		assertEquals(SyncService.STATE_DONE, state[0]);
		return app;
	}

	/**
	 * runs the main looper until the condition holds (background tasks post their results there),
	 * and once more after, for what was posted meanwhile
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not reached", condition.getAsBoolean());
	}
}
