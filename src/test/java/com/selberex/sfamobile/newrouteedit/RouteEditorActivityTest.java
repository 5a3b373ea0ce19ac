/*
 * Drives the route line editor against the stub server. Setup signs in, opens RouteEditorActivity
 * and waits until both of its lists have adapters, because they are filled in the background. The
 * activity's own list holds the customers on the current line in visiting order, and the
 * AttachRouteLV list holds the others; ticking a row's action button changes whether a customer is
 * on the line. Menu item 1 opens a RouteTimeDialog whose confirm button uploads the lines, and
 * menu item 0 opens the map screen. ROUTE_STATUS empties once an upload has finished, which the
 * tests poll for.
 */
package com.selberex.sfamobile.newrouteedit;

import static com.selberex.sfamobile.newrouteedit.RouteTestSupport.scalar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.newrouteedit.activity.RouteEditorActivity;
import com.selberex.sfamobile.newrouteedit.activity.RouteEditorMapActivity;
import com.selberex.sfamobile.newrouteedit.adapter.NewRouteAdapter;
import com.selberex.sfamobile.newrouteedit.weight.RouteTimeDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selberex.mobile.android.framework.widget.DragSortListView;

@RunWith(RobolectricTestRunner.class)
public class RouteEditorActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Replaced in the map test by a fresh editor, to check what was saved.
	 */
	private RouteEditorActivity activity;

	@Before
	public void open() throws Exception {
		RouteTestSupport.signInAndDownload();
		activity = Robolectric.buildActivity(RouteEditorActivity.class).setup().get();
		// Either adapter is null until loading ends, so waitFor polls until both exist.
		StubServerRule.waitFor(() -> others() != null && line() != null);
	}

	private NewRouteAdapter line() {
		return (NewRouteAdapter) activity.getListView().getAdapter();
	}

	private NewRouteAdapter others() {
		return (NewRouteAdapter) ((ListView) activity.findViewById(R.id.AttachRouteLV)).getAdapter();
	}

	/**
	 * Builds a fresh row view for the position and clicks its action button, then drains the main
	 * looper so posted updates are applied before counts are read.
	 */
	private void tick(NewRouteAdapter adapter, int position) {
		adapter.getView(position, null, activity.getListView()).findViewById(R.id.route_item_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void customersTickedAndOrderedOnALineAreUploadedWith208() throws Exception {
		assertEquals(2, line().getCount());
		assertEquals(Arrays.asList("B", "O", "Y"), others().getAlphabets());

		// Ticking the first other customer puts it on the line as its third row, and marks route 1
		// with IsSend=1 in ROUTE_STATUS.
		tick(others(), 0);
		assertEquals(3, line().getCount());
		assertEquals("1", scalar("select IsSend from ROUTE_STATUS where ROUTE_NUMBER=?", "1"));
		// DragSortListView keeps its drop listener private, so reflection reaches it; drop(2, 0)
		// moves the newly added third row to the top.
		Field drop = DragSortListView.class.getDeclaredField("mDropListener");
		drop.setAccessible(true);
		((DragSortListView.DropListener) drop.get(activity.getListView())).drop(2, 0);
		// Row names are the customer name followed by '∫' and more text, so only the prefix is
		// compared.
		assertTrue(line().getListItem(0).getName().startsWith("百佳食品∫"));

		activity.onOptionsItemSelected(new RoboMenuItem(1));
		StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RouteTimeDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.route_confirm_btn).performClick();
		// ROUTE_STATUS becoming empty marks the end of the upload.
		StubServerRule.waitFor(() -> scalar("select count(*) from ROUTE_STATUS").equals("0"));

		List<String> sent = new ArrayList<String>();
		for (JSONObject row : server.server.rows("ROUTE_CUSTOMERS")) {
			if ("1".equals(row.getString("ROUTE_NUMBER")) && row.getString("START_DATE") != null) {
				sent.add(row.getIntValue("SEQUENCE") + row.getString("CUSTOMER_ID"));
			}
		}
		assertTrue(sent.containsAll(Arrays.asList("13304", "23301", "33302")));
		// After the upload, no local route customer is left dirty or holding a sync key.
		assertEquals("0", scalar("select count(*) from ROUTE_CUSTOMERS where DIRTY='1' or sync_trans_key is not null"));
		assertEquals(activity.getString(R.string.SYNCPAGE_STATUS_SUCCESSFUL), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheMaximumSpanSettingSendingTellsItIsWrong() throws Exception {
		// Without the maximum span profile, confirming the dates shows an error toast and leaves
		// the dialog open.
		RouteTestSupport.execute("delete from fnd_system_profile where profile_name='mobile_route_max_span_days'");
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RouteTimeDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.route_confirm_btn).performClick();
		assertEquals(activity.getString(R.string.ROUTE_DATE_TAOST_3), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingWithChangesAsksAndNoRestoresTheSavedLines() throws Exception {
		// Unticking the first line customer and then switching to the second week tab writes that
		// change, leaving route 1 with one valid customer.
		tick(line(), 0);
		ViewGroup weeks = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.linearLayout)).getChildAt(0);
		weeks.getChildAt(1).performClick();
		StubServerRule.waitFor(() -> "1".equals(scalar("select count(*) from ROUTE_CUSTOMERS where ROUTE_NUMBER='1' and VALID='1'")));
		// The second week's line shows one customer, with four others.
		StubServerRule.waitFor(() -> line().getCount() == 1 && others().getCount() == 4);
		// Makes one more change on the second line that has not been saved yet.
		tick(others(), 0);

		// Back with pending changes asks first; the negative button restores the downloaded lines,
		// so route 1 has two valid customers again and route 2 holds nothing but 3303.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.ROUTE_CANCEL_BEFORE_SAVE_CHANGE),
				((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals("2", scalar("select count(*) from ROUTE_CUSTOMERS where ROUTE_NUMBER='1' and VALID='1'"));
		assertNull(scalar("select ID from ROUTE_CUSTOMERS where ROUTE_NUMBER='2' and CUSTOMER_ID<>'3303'"));
	}

	@Test
	public void theMapShowsTheLineInVisitingOrderAndSavesACustomerPlannedThere() throws Exception {
		// Menu item 0 starts the map screen, whose intent is replayed into RouteEditorMapActivity.
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		RouteEditorMapActivity map = Robolectric.buildActivity(RouteEditorMapActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Picks the marker whose CUST_NAME extra matches the customer that is not yet on the line.
		Marker shop = null;
		for (Overlay o : baidu.getOverlays()) {
			if (o instanceof Marker && "百佳食品".equals(o.getExtraInfo().getString("CUST_NAME"))) {
				shop = (Marker) o;
			}
		}
		// The polyline follows the line in visiting order, here read by latitude: 39.915 then
		// 39.92.
		assertEquals(Arrays.asList(39.915, 39.92), latitudes(baidu));

		// Clicking the marker shows an info window; its plan button appends the customer, so the
		// polyline gains 39.91 at the end.
		baidu.clickMarker(shop);
		View info = baidu.getInfoWindow().getView();
		assertEquals("百佳食品", ((TextView) info.findViewById(R.id.textView)).getText().toString());
		info.findViewById(R.id.planBtn).performClick();
		assertEquals(Arrays.asList(39.915, 39.92, 39.91), latitudes(baidu));

		Thread.sleep(600);
		map.onOptionsItemSelected(new RoboMenuItem(1));
		StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RouteTimeDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.route_confirm_btn).performClick();
		StubServerRule.waitFor(() -> scalar("select count(*) from ROUTE_STATUS").equals("0"));
		// planned last on the map, saved after the line's two customers
		assertEquals("1/3", scalar("select ROUTE_NUMBER||'/'||SEQUENCE from ROUTE_CUSTOMERS where CUSTOMER_ID='3304'"));
		// The server must have received customer 3304 on route 1 at sequence 3.
		boolean sent = false;
		for (JSONObject row : server.server.rows("ROUTE_CUSTOMERS")) {
			sent |= "3304".equals(row.getString("CUSTOMER_ID")) && "1".equals(row.getString("ROUTE_NUMBER"))
					&& row.getIntValue("SEQUENCE") == 3;
		}
		assertTrue(sent);
		// A new editor reloads from the database and shows the planned customer as the third row.
		activity = Robolectric.buildActivity(RouteEditorActivity.class).setup().get();
		StubServerRule.waitFor(() -> line() != null && line().getCount() == 3);
		assertTrue(line().getListItem(2).getName().startsWith("百佳食品∫"));
	}

	/**
	 * Collects the latitude of every point of each polyline, in overlay order; markers and other
	 * overlays are skipped.
	 */
	private static List<Double> latitudes(BaiduMap baidu) {
		List<Double> points = new ArrayList<Double>();
		for (Overlay o : baidu.getOverlays()) {
			if (o instanceof Polyline) {
				for (LatLng p : ((Polyline) o).getPoints()) {
					points.add(p.latitude);
				}
			}
		}
		return points;
	}
}
