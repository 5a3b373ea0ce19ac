/*
 * Tests the personal space fragment inside the home page, with no server rule. Setup inserts a
 * person row into the local database, signs in a user who points at that person, builds the home
 * page and keeps the MySpaceFragment found among its fragments. The tests read the profile fields,
 * load a photo from the photo folder, pick a printer setting and quit. After quitting they check
 * the preferences, the started login screen and the application's flags.
 */
package com.selberex.sfamobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.login.activity.LoginActivity;
import com.selberex.sfamobile.login.activity.fragment.MySpaceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySpaceFragmentTest {

	private HomePageActivity activity;
	private MySpaceFragment mySpace;

	@Before
	public void openHome() {
		// Person id 2001 matches the person id given to the user below, and the photo column
		// starts empty.
		SFAApplication.getDataProvider().execute(
				"insert into PERSONS(ID,NAME,TELEPHONE,PERSON_PHOTO,JOB_NAME) values(2001,'张三','13912345678','','销售代表')");
		UserInfo user = new UserInfo();
		user.setUserID("1001");
		user.setPersonID("2001");
		SFAApplication.setUser(user);
		activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The last MySpaceFragment found is kept; if none is present, mySpace stays null and every
		// test fails.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MySpaceFragment) {
				mySpace = (MySpaceFragment) f;
			}
		}
	}

	@Test
	public void showsThePersonFromTheDatabase() {
		assertEquals("张三", ((TextView) mySpace.getView().findViewById(R.id.tv_person_name)).getText().toString());
		assertEquals("销售代表", ((TextView) mySpace.getView().findViewById(R.id.tv_personal_job)).getText().toString());
		assertEquals("13912345678", ((TextView) mySpace.getView().findViewById(R.id.tv_personal_phone)).getText().toString());
	}

	@Test
	public void aPhotoStoredAsABareFileNameIsShownFromThePhotoFolder() throws Exception {
		// Writes a 3 by 5 PNG into the person photo folder under the bare name that is stored in
		// the database next.
		try (FileOutputStream out = new FileOutputStream(new File(SFAApplication.DirectoryImagePersonPhoto, "p.png"))) {
			Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SFAApplication.getDataProvider().execute("update PERSONS set PERSON_PHOTO='p.png' where ID=2001");
		// Marking the fragment visible and then resuming it is the step that leads to the new
		// photo name being shown.
		mySpace.setUserVisibleHint(true);
		mySpace.onResume();
		ImageView photo = (ImageView) mySpace.getView().findViewById(R.id.civ_home_person_photo);
		// A height of 5 matches the file just written, which shows the bare name was resolved
		// against the photo folder.
		assertEquals(5, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void printerSettingDialogOpensAndKeepsTheChoice() {
		mySpace.onOptionsItemSelected(new RoboMenuItem(R.id.action_setBlueTooth));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Choosing item 1 must be stored in the application's print style setting.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(1, SFAApplication.printStyleSetting);
	}

	@Test
	public void quitClearsTheExperienceUserAndReturnsToLogin() {
		// Marks the session as an experience login with saved credentials, so quitting has values
		// to clear.
		SharedPreferenceProvider.saveIsExperience(activity, true);
		SharedPreferenceProvider.setUserName(activity, "exp_fmcg");
		SharedPreferenceProvider.setUserPwd(activity, "11111");

		mySpace.onOptionsItemSelected(new RoboMenuItem(R.id.action_stup));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The quit confirmation is a custom dialog, so its button is found by id and not as a
		// standard dialog button.
		dialog.findViewById(R.id.tv_sure_quit_confirm).performClick();

		// The stored name and password end up as empty strings, not null.
		assertEquals("", SharedPreferenceProvider.getUserName(activity));
		assertEquals("", SharedPreferenceProvider.getUserPwd(activity));
		assertTrue(activity.isFinishing());
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertNull(SFAApplication.getUser_2());
		assertTrue(SFAApplication.isQuit);
	}
}
