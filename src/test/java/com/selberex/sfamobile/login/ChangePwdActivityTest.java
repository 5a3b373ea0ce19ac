/*
 * Tests the password-change screen under Robolectric against the rule's server. Before each test a
 * user and domain are put on the shared application object, and then the activity is built. The
 * save helper fills the three fields and triggers the save menu item. One test walks the local
 * checks and reads the latest toast after each save. The others wait for the server round trip and
 * then check the server's user table, the stored preferences or the warning dialog.
 */
package com.selberex.sfamobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.entity.SetupParam;
import com.selberex.sfamobile.login.activity.ChangePwdActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private ChangePwdActivity activity;

	/**
	 * Runs before every test; the user and domain are set before buildActivity so they already
	 * exist when the activity is created.
	 */
	@Before
	public void signedIn() {
		UserInfo user = new UserInfo();
		user.setUserCode("zhangsan");
		user.setPassword("123456");
		SFAApplication.setUser(user);
		SetupParam.UserDomainCode = "demo";
		activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
	}

	/**
	 * Sets all three fields on every call, empty ones included, so each save starts from exactly
	 * the given values and not from text left by an earlier step.
	 */
	private void save(String old, String pwd, String confirm) {
		((EditText) activity.findViewById(R.id.old_pwd_id)).setText(old);
		((EditText) activity.findViewById(R.id.new_pwd_id)).setText(pwd);
		((EditText) activity.findViewById(R.id.confirm_pwd_id)).setText(confirm);
		shadowOf(activity).clickMenuItem(R.id.menu_save);
	}

	@Test
	public void eachCheckShowsItsMessageInOrder() {
		// Each row holds the old, new and confirm values plus the expected toast. The rows follow
		// the order of the checks, so each row passes every earlier check and fails one later one.
		// A mismatched confirm in the fourth row expects the same message as an empty confirm. The
		// last row's message is joined from a string, the number 5 and a second string.
		String[][] steps = {
				{ "", "", "", activity.getString(R.string.CHANGE_PWD_OLDPASSEMPTY) },
				{ "123456", "", "", activity.getString(R.string.CHANGE_PWD_NEWPASSEMPTY) },
				{ "123456", "654321", "", activity.getString(R.string.CHANGE_PWD_CONFIRPASSEMPTY) },
				{ "123456", "654321", "654320", activity.getString(R.string.CHANGE_PWD_CONFIRPASSEMPTY) },
				{ "123456", "123456", "123456", activity.getString(R.string.CHANGE_PWD_NOT_SAME) },
				{ "123456", "1234", "1234", activity.getString(R.string.CHANGE_PWD_LENGTH) + 5
						+ activity.getString(R.string.PWD_LENGTH) } };
		for (String[] step : steps) {
			save(step[0], step[1], step[2]);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the failing saves may close the screen.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void goodChangeIsStoredOnTheServerAndLocally() throws Exception {
		save("123456", "654321", "654321");
		// The save completes asynchronously, and the activity finishing is the signal that the
		// change went through.
		StubServerRule.waitFor(activity::isFinishing);

		// Only the row whose user code matches the signed-in user is checked; other rows may hold
		// any password.
		for (com.alibaba.fastjson.JSONObject u : server.server.rows("SYS_USERS")) {
			if ("zhangsan".equals(u.getString("USER_CODE"))) {
				assertEquals("654321", u.getString("PASSWORD"));
			}
		}
		assertEquals("654321", SharedPreferenceProvider.getUserPwd(activity));
		assertEquals("654321", SharedPreferenceProvider.reloadUser(activity).getPassword());
	}

	@Test
	public void wrongOldPasswordShowsWarning() throws Exception {
		save("000000", "654321", "654321");
		// ProgressDialog is a subclass of AlertDialog, so it is excluded; otherwise the wait could
		// end while a progress dialog is still the latest dialog.
		StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.PWD_OLDPWD_ERRROR), shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
