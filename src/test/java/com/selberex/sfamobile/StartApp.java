/*
 * Drives the app by hand instead of asserting: it starts a StubServer, points
 * SynchConfig.SERVER_URL at it, fills the login form from system properties with defaults, clicks
 * login and builds whatever activity login starts. show prints each reached screen's visible texts
 * and hints and saves a PNG of it. With -Dscreen, it waits for the first download's toast and
 * opens that activity with the intent a home page row sends, or with a fallback intent naming the
 * module. The server is stopped in finally even when a step throws.
 */
package com.selberex.sfamobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.mobile.sync.base.SynchConfig;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app: the server replacement, then LoginActivity under Robolectric, signs in and
 * prints the texts of each screen it reaches (screenshots go to target/screens). Not part of the
 * test run; see README for the command. -Dscreen=fully.qualified.Activity opens that screen after
 * the home page's first download, as the home page's row for it does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		// The static URL is set before any activity is built, so every request in this run goes to
		// the stub.
		SynchConfig.SERVER_URL = server.getUrl();
		try {
			// setup drives the activity through create, start and resume so its views exist for
			// findViewById; the three fields below take the user, password and domain properties.
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.et_login_user)).setText(System.getProperty("user", "zhangsan"));
			((EditText) login.findViewById(R.id.et_login_pwd)).setText(System.getProperty("password", "123456"));
			((EditText) login.findViewById(R.id.et_login_domain)).setText(System.getProperty("domain", "demo"));
			show(login);
			login.findViewById(R.id.btn_login).performClick();
			// Login finishing marks that sign-in is over and the next activity has been started.
			StubServerRule.waitFor(login::isFinishing);
			// The next activity is taken from the started intent instead of being assumed, and is
			// built with that intent so its extras apply.
			Intent home = shadowOf(login).getNextStartedActivity();
			Activity homePage = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
			show(homePage);
			String screen = System.getProperty("screen");
			if (screen != null) {
				// the home page's first download ends with its success or failure toast
				String success = homePage.getString(R.string.SYNC_MSG_DOWNLOAD_SUCCESS);
				String failure = homePage.getString(R.string.SYNC_MSG_DOWNLOAD_FAIL);
				// Either toast ends the wait, so the screen opens even after a failed download.
				StubServerRule.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()) || failure.equals(ShadowToast.getTextOfLatestToast()));
				Intent intent = moduleIntent(homePage, screen);
				if (intent == null) {
					// MODULE_NAME gets the simple class name: for com.x.Foo, lastIndexOf finds the
					// last dot and substring gives Foo; a name without a dot is used whole.
					intent = new Intent().putExtra(SFAApplication.MODULE_NAME, screen.substring(screen.lastIndexOf('.') + 1));
				}
				// Class.forName throws when the property names no class, and asSubclass throws
				// when the class is not an Activity.
				show(Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get());
			}
		} finally {
			server.stop();
		}
	}

	/** the intent that the home page's row for the screen starts, or null when no row opens it */
	private static Intent moduleIntent(Activity homePage, String screen) {
		// Only fragments of type ModuleListFragment are searched; any other fragment is skipped.
		for (Fragment fragment : ((FragmentActivity) homePage).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HomePageActivity.ModuleListFragment) {
				ListView list = ((HomePageActivity.ModuleListFragment) fragment).getListView();
				for (int position = 0; position < list.getCount(); position++) {
					// Each click starts an activity that the shadow records;
					// getNextStartedActivity takes it off the queue, so every row's intent is read
					// right after its own click.
					list.performItemClick(null, position, position);
					Intent intent = shadowOf(homePage).getNextStartedActivity();
					// Compared by full class name, the form that -Dscreen takes.
					if (screen.equals(intent.getComponent().getClassName())) {
						return intent;
					}
				}
			}
		}
		return null;
	}

	private static void show(Activity activity) throws Exception {
		// Called with a condition that is already true, so it returns after whatever waitFor does
		// before its first check.
		StubServerRule.waitFor(() -> true);
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// Sized to the decor view after layout; a zero width or height would make createBitmap
		// throw IllegalArgumentException, and drawing gives real pixels because of the NATIVE
		// graphics mode on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named by simple class name, so a second screen of the same class overwrites
		// the first.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Buttons and edit fields are TextViews too, so their labels and entered texts print;
			// an empty one prints its hint in brackets.
			if (tv.getText().length() > 0) {
				System.out.println("  " + tv.getText());
			} else if (tv.getHint() != null) {
				System.out.println("  [" + tv.getHint() + "]");
			}
		}
		// Children are visited depth first in index order, so the output follows the layout tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
