/*
 * Tests the login screen against the rule's server. The login helper builds a fresh activity,
 * fills user, password and domain, clicks login and returns at once, so tests that reach the
 * server then wait for finishing or a toast. A known user leads to the home page with the sync
 * action and with the user and person ids set on the application. A bad password keeps the screen
 * and sets no user, and an empty domain is rejected before any request.
 */
package com.selberex.sfamobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.login.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Returns right after the click; any server reply arrives later, so callers must wait for its
	 * effect.
	 */
	private LoginActivity login(String user, String pwd, String domain) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_login_user)).setText(user);
		((EditText) activity.findViewById(R.id.et_login_pwd)).setText(pwd);
		((EditText) activity.findViewById(R.id.et_login_domain)).setText(domain);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void knownUserOpensHomePageWithTheUserSet() throws Exception {
		LoginActivity activity = login("zhangsan", "123456", "demo");
		StubServerRule.waitFor(activity::isFinishing);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		// The home page is started with the sync action string, not a default action.
		assertEquals("android.intent.action.SYNC", next.getAction());
		assertEquals("1001", SFAApplication.getUser_2().getUserID());
		assertEquals("2001", SFAApplication.getUser_2().getPersonID());
	}

	@Test
	public void wrongPasswordShowsMessageAndStays() throws Exception {
		// Clears any user left on the application by an earlier test, so the null check below
		// proves that this login set none.
		SFAApplication.setUser(null);
		LoginActivity activity = login("zhangsan", "bad", "demo");
		StubServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(SFAApplication.getUser_2());
	}

	@Test
	public void emptyFieldShowsMessageWithoutAsking() {
		// No wait is needed because the empty-field check runs during the click.
		LoginActivity activity = login("zhangsan", "123456", "");

		assertEquals(activity.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
