package com.selberex.sfamobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selberex.mobile.sync.base.SynchConfig;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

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

	/** runs the main looper until the condition holds (background tasks post their results there) */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}
}
