/*
 * Covers the daily visit line screen: the route list, its map view, each customer's popup menu,
 * and the check-in flows that start a visit. signInWithTodaysLine puts two route rows for today on
 * the stub server and signs in, and open() then builds the activity and drains the looper.
 * choose() taps the first row and an entry of its popup, next() takes and checks the next started
 * intent, and tapMenu() waits out the double-tap guard. The app and activity fields are set by
 * open(), which each test calls before any helper.
 */
package com.selberex.sfamobile.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.applymaterial.activity.MaterialCollectActivity;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.customer.CustomerDetailsActivity;
import com.selberex.sfamobile.common.customer.CustomerReviseActivity;
import com.selberex.sfamobile.common.media.camera.CameraActivity;
import com.selberex.sfamobile.mytask.TaskTestSupport;
import com.selberex.sfamobile.visit.activity.KeyMessageActivity;
import com.selberex.sfamobile.visit.activity.NewKPIPageActivity;
import com.selberex.sfamobile.visit.activity.SubMeasureListActivity;
import com.selberex.sfamobile.visit.activity.VisitBackNewActivity;
import com.selberex.sfamobile.visit.activity.VisitFaildActivity;
import com.selberex.sfamobile.visit.activity.VisitLineActivity;
import com.selberex.sfamobile.visit.activity.VisitLineEditActivity;
import com.selberex.sfamobile.visit.activity.frag.VisitMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitLineActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private Application app;
	private VisitLineActivity activity;

	/**
	 * Formats today plus the given number of days as yyyy-MM-dd; offset 2 gives a day two days
	 * ahead, which has no route rows.
	 */
	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	/** today's line on the server (3102 first, then 3101), downloaded by the first sync after sign-in */
	public static void signInWithTodaysLine(StubServer server) throws Exception {
		// The last argument to put names the key columns, date and customer, that identify each
		// row on the stub server.
		for (String[] r : new String[][] { { "3101", "2" }, { "3102", "1" } }) {
			server.put("VISIT_ROUTE_DETAILS", new JSONObject().fluentPut("VISIT_DATE", day(0)).fluentPut("CUSTOMER_ID", r[0])
					.fluentPut("SEQUENCE", Integer.parseInt(r[1])).fluentPut("IS_MOBILE_UP", "1"), "VISIT_DATE,CUSTOMER_ID");
		}
		TaskTestSupport.signInAndDownload();
	}

	private void open() throws Exception {
		signInWithTodaysLine(server.server);
		app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, VisitLineActivity.class).putExtra(SFAApplication.MODULE_NAME, "拜访");
		activity = Robolectric.buildActivity(VisitLineActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** taps the first row, then an entry of its popup menu */
	private void choose(int entry) {
		ListView list = list();
		// Row 0 is 3102, the sequence-1 customer, so every popup action in these tests targets
		// that customer.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(entry).performClick();
		// Tapping an entry also dismisses the popup.
		assertFalse(menu.isShowing());
	}

	private Intent next(Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive starts in order.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return started;
	}

	/** taps a menu item, later than the double-tap guard's half second */
	private void tapMenu(int id) throws InterruptedException {
		Thread.sleep(600);
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void daysCustomersListInOrderAndTheMenuSwitchesToTheMapAddsAndEdits() throws Exception {
		open();
		assertEquals("拜访", activity.getTitle().toString());
		assertEquals(2, list().getAdapter().getCount());
		TextView first = (TextView) list().getAdapter().getView(0, null, list()).findViewById(android.R.id.text1);
		assertEquals("好又多便利店", first.getText().toString());
		// Today's line counts as a plan; after switching to a day with no rows, it no longer does.
		assertTrue(activity.isPlan());

		tapMenu(R.id.action_map);
		BaiduMap map = ((MapView) activity.mFragment.getView()).getMap();
		assertEquals(2, map.getOverlays().size());
		assertEquals(31.23, map.getCenter().latitude, 1e-6);
		// Marker overlay 1 belongs to 3101. Clicking it opens the marker popup, whose detail entry
		// leads to that customer's details.
		assertTrue(map.clickMarker((Marker) map.getOverlays().get(1)));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.visitline_prop_detail).performClick();
		assertEquals(3101L, next(CustomerDetailsActivity.class).getLongExtra("select_customer_id", 0));
		// A second tap on the map action returns to the list.
		tapMenu(R.id.action_map);
		assertEquals(2, list().getAdapter().getCount());

		tapMenu(R.id.action_add);
		// The add action opens the customer form with the revise-type flag set.
		assertTrue(next(CustomerReviseActivity.class).getBooleanExtra("customer_revise_type", false));

		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit).isVisible());
		tapMenu(R.id.action_edit);
		// Editing while today is selected is refused with the date toast, and no screen is
		// started.
		assertEquals(app.getString(R.string.visit_line_date), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		((TextView) activity.findViewById(R.id.visit_line_date)).setText(day(2));
		assertEquals(day(2) + " 00:00:00", activity.getSelectDate());
		assertEquals(0, list().getAdapter().getCount());
		assertFalse(activity.isPlan());
		tapMenu(R.id.action_edit);
		// With the later date selected, the edit action opens the line editor for that date.
		assertEquals(day(2) + " 00:00:00", next(VisitLineEditActivity.class).getStringExtra("selectdate"));
	}

	@Test
	public void aCustomersPopupOpensItsScreensAndNavigatesOnTheMap() throws Exception {
		open();
		choose(R.id.visitline_prop_detail);
		assertEquals(3102L, next(CustomerDetailsActivity.class).getLongExtra("select_customer_id", 0));
		// Each popup entry starts its own screen, carrying 3102 as an id, a name or a customer
		// object in its extras.
		choose(R.id.key_information);
		Intent key = next(KeyMessageActivity.class);
		assertEquals(3102L, key.getLongExtra("key_customer_id", 0));
		assertEquals("好又多便利店", key.getStringExtra("key_customer_name"));
		choose(R.id.visitline_prop_material);
		assertEquals("3102", next(MaterialCollectActivity.class).getStringExtra("cust_id"));
		choose(R.id.visitline_prop_faild);
		assertEquals("3102", ((Customers) next(VisitFaildActivity.class).getSerializableExtra("visit_fiald_customer")).getID());

		// A last known GPS fix at 31.20, 121.40 gives the navigation its start point.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.20);
		here.setLongitude(121.40);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		choose(R.id.visitline_prop_navigation);
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the mode dialog switches to the map fragment and draws a route there.
		shadowOf(modes).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mFragment instanceof VisitMapFragment);
		BaiduMap map = ((MapView) activity.mFragment.getView()).getMap();
		assertEquals(121.43, map.getCenter().longitude, 1e-6);
		// Overlay 2 comes after the two markers and is the route line, running from the GPS fix at
		// latitude 31.20 to the customer at 31.23.
		Polyline route = (Polyline) map.getOverlays().get(2);
		assertEquals(31.20, route.getPoints().get(0).latitude, 1e-6);
		assertEquals(31.23, route.getPoints().get(1).latitude, 1e-6);
		// The map action's title now offers the list view, which shows the screen is in map mode.
		assertEquals(app.getString(R.string.action_viewlist),
				shadowOf(activity).getOptionsMenu().findItem(R.id.action_map).getTitle().toString());
	}

	/** starts a visit from the popup and runs the check-in camera and photo screens back to the line */
	private void checkIn(int kind) throws Exception {
		choose(kind);
		// answerCamera completes the camera and photo screens so that the activity carries on with
		// the visit.
		TaskTestSupport.answerCamera(activity);
	}

	@Test
	public void aNormalVisitChecksInThenLeadsThroughTheMeasureListToTheSummary() throws Exception {
		open();
		checkIn(R.id.visitline_prop_normal);
		String visitId = CallProcessControl.getCallModel().getVisitID();
		// A normal check-in sets visit model '1', writes a VISITS row of type '0' for 3102, and
		// links the check-in photo to VISITS.
		assertEquals('1', CallProcessControl.getCallModel().getVisitModel());
		assertEquals("3102", VisitTests.scalar("select CUSTOMER_ID from VISITS where VISIT_ID=? and VISIT_TYPE='0'", visitId));
		assertEquals("VISITS", VisitTests.scalar("select target_view from CUSTOMER_MEDIA where VISIT_ID=?", visitId));

		// The measure list is started for a result, with list id 3901.
		ShadowActivity.IntentForResult measures = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SubMeasureListActivity.class.getName(), measures.intent.getComponent().getClassName());
		assertEquals("3901", measures.intent.getStringExtra("selectMeasureListID"));
		// Result code 22 makes the line screen open the KPI page; RESULT_OK instead moves on to
		// the summary, with back=1 and normal=false.
		shadowOf(activity).receiveResult(measures.intent, 22, null);
		next(NewKPIPageActivity.class);
		shadowOf(activity).receiveResult(measures.intent, Activity.RESULT_OK, null);
		Intent back = next(VisitBackNewActivity.class);
		assertEquals(1, back.getIntExtra("back", 0));
		assertFalse(back.getBooleanExtra("normal", true));
	}

	@Test
	public void anAbnormalVisitGoesFromTheCheckInStraightToTheSummary() throws Exception {
		open();
		checkIn(R.id.visitline_prop_unnormal);
		// An abnormal check-in sets model '3' and skips the measure list entirely.
		assertEquals('3', CallProcessControl.getCallModel().getVisitModel());
		next(VisitBackNewActivity.class);
	}

	@Test
	public void offlineTheFirstNormalVisitIsOnlyWarnedAbout() throws Exception {
		open();
		// With no network and no call, the first normal check-in only shows a toast and starts no
		// call; the second attempt goes on to the camera.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CallProcessControl.clear();
		choose(R.id.visitline_prop_normal);
		assertEquals(app.getString(R.string.Network_is_not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(CallProcessControl.getCallModel());
		choose(R.id.visitline_prop_normal);
		assertEquals(CameraActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
