/*
 * Tests the attendance screen with its punch-clock and leave tabs against a signed-in, synced app.
 * open builds the activity and then idles the main looper so that work it posted, such as
 * attaching the tab fragments, runs before any assertion. fragment finds a shown tab's fragment by
 * its type, so the tests can reach that fragment's view. The punch tests seed a GPS fix and change
 * the connectivity state through Robolectric shadows before reading the results.
 */
package com.selberex.sfamobile.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.attendance.activity.AttendanceMainActivity;
import com.selberex.sfamobile.attendance.activity.PunchClockMapActivity;
import com.selberex.sfamobile.attendance.fragment.PunchClockFragment;
import com.selberex.sfamobile.attendance.fragment.VacationFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendanceMainActivityTest {

	/**
	 * A public rule field, so the stub server runs before setUp signs in against it.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StubServerRule.signInAndDownload();
	}

	private AttendanceMainActivity open() {
		// setup() runs create, start and resume; the idle afterwards runs what those steps posted
		// to the main looper.
		AttendanceMainActivity activity = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Returns the first attached fragment of the given type. If none is attached it throws an
	 * AssertionError naming the type, so the test fails with a clear message instead of a
	 * NullPointerException.
	 */
	private static <T extends Fragment> T fragment(AttendanceMainActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	@Test
	public void twoTabsAndTheSliderFollowsTheSelectedOne() {
		AttendanceMainActivity activity = open();
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.linearLayout1);
		assertEquals(2, tabs.getChildCount());
		assertEquals(app.getString(R.string.ATTENDANCE_PUNCH_CLOCK), ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(app.getString(R.string.ATTENDANCE_DAYOFF), ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		// Clicking a tab switches the pager; idling runs the posted page change and the cursor
		// animation.
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		assertFalse(tabs.getChildAt(0).isSelected());
		assertTrue(tabs.getChildAt(1).isSelected());
		View cursor = activity.findViewById(R.id.cursor);
		// The cursor under the tabs slides to the selected tab with a TranslateAnimation.
		assertTrue(cursor.getAnimation() instanceof TranslateAnimation);
	}

	@Test
	public void punchTabShowsThePositionAndOpensThePunchMapThere() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// The last known GPS fix is set before the screen opens, so the punch fragment can read it
		// while it is set up.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		AttendanceMainActivity activity = open();
		View punch = fragment(activity, PunchClockFragment.class).getView();
		// The position is shown as the label, then latitude and longitude joined by a comma and a
		// space.
		assertEquals(app.getString(R.string.punch_current_position) + "31.23, 121.47",
				((TextView) punch.findViewById(R.id.tv_punch_position)).getText().toString());

		punch.findViewById(R.id.tv_punch_map).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(PunchClockMapActivity.class.getName(), map.getComponent().getClassName());
		// A delta of 0 requires the extras to carry the exact doubles from the fix.
		assertEquals(31.23, map.getDoubleExtra("userLatitude", 0), 0);
		assertEquals(121.47, map.getDoubleExtra("userLongitude", 0), 0);
	}

	@Test
	public void networkIsAvailableOnlyWhileConnected() {
		// Robolectric reports an active network by default, so this holds before the change.
		assertTrue(PunchClockFragment.isNetworkAvailable(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the check reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(PunchClockFragment.isNetworkAvailable(app));
	}

	@Test
	public void leaveTabListsOnlyTheUsersLeaveRequestsNewestFirst() {
		AttendanceMainActivity activity = open();
		ListView list = (ListView) fragment(activity, VacationFragment.class).getView().findViewById(R.id.lv_vacation);
		// Two leave requests belong to the user; row 0 is the newest, a one-day sick leave still
		// pending.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("病假  1" + app.getString(R.string.ATTENDANCE_DAYS),
				((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("2026-12-15 ~ 2026-12-15  审批中", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
	}
}
