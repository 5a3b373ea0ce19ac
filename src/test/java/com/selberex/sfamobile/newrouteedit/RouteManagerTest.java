/*
 * Drives the route manager screens against the stub server after sign-in and download. It covers
 * the manager's three tabs, uploads, editing and choosing common routes, adding customers to
 * today's plan, paging the customer lists and voice search. Day plan rows are written with
 * RouteManagerDB.savePlanRoute for today's midnight date and read back through searchDatePlan.
 * searchRouteDetails and searchRouteCommon return counts that the tests expect to reach zero once
 * data is uploaded or restored. RecyclerView rows are clicked only after the list is given a size
 * and laid out. Paging is set off by calling the list's private scroll listener with an idle
 * state.
 */
package com.selberex.sfamobile.newrouteedit;

import static com.selberex.sfamobile.newrouteedit.RouteTestSupport.scalar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.newrouteedit.activity.RouteCommonEditActivity;
import com.selberex.sfamobile.newrouteedit.activity.RouteCommonSelectActivity;
import com.selberex.sfamobile.newrouteedit.activity.RouteManagerAddCustomer;
import com.selberex.sfamobile.newrouteedit.activity.RouteManagerNewActivity;
import com.selberex.sfamobile.newrouteedit.fragment.PlanDetailsFragment;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;
import com.selberex.sfamobile.newrouteedit.weight.RouteTimeDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Today's date followed by " 00:00:00", the date key used for day plan rows.
	 */
	private final String today = ComCompute.getTodayDate() + " 00:00:00";

	@Before
	public void signIn() throws Exception {
		RouteTestSupport.signInAndDownload();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the manager and clicks the tab at this index in the tab bar; tab 1 holds the day plan
	 * in these tests.
	 */
	private RouteManagerNewActivity openManagerOnTab(int tab) {
		RouteManagerNewActivity manager = Robolectric.buildActivity(RouteManagerNewActivity.class).setup().get();
		((ViewGroup) manager.findViewById(R.id.linearLayout1)).getChildAt(tab).performClick();
		idle();
		return manager;
	}

	/**
	 * Ids of today's planned customers, in the order searchDatePlan returns them.
	 */
	private List<String> planIds() {
		List<String> ids = new ArrayList<String>();
		for (Customers c : RouteManagerDB.searchDatePlan(today)) {
			ids.add(c.getID());
		}
		return ids;
	}

	/**
	 * Gives the list an exact 480x800 size and lays it out, because an unlaid RecyclerView has no
	 * view holders to click.
	 */
	private static void tick(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	@Test
	public void leavingTheDayPlanTabAsksAndUploadSends248And246() throws Exception {
		RouteManagerNewActivity manager = openManagerOnTab(1);
		ViewGroup tabs = (ViewGroup) manager.findViewById(R.id.linearLayout1);
		assertEquals("周期路线 计划明细 常用路线", ((TextView) tabs.getChildAt(0)).getText() + " "
				+ ((TextView) tabs.getChildAt(1)).getText() + " " + ((TextView) tabs.getChildAt(2)).getText());
		// A plan entry for 3305 leaves the day plan with changes, so leaving the tab asks about
		// uploading.
		RouteManagerDB.savePlanRoute("3305", today, manager);

		tabs.getChildAt(2).performClick();
		// sure_tv agrees to upload; the wait ends when nothing is left to send, and 3305 must then
		// be in the server's ROUTE_DETAILS.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		StubServerRule.waitFor(() -> RouteManagerDB.searchRouteDetails() == 0);

		assertEquals("3305", server.server.rows("ROUTE_DETAILS").get(0).getString("CUSTOMER_ID"));
		assertEquals(manager.getString(R.string.SYNCPAGE_STATUS_SUCCESSFUL), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUploadMenuSendsTheCommonRoutesAndAsksForTheLineDates() throws Exception {
		RouteManagerNewActivity manager = openManagerOnTab(0);
		// Renames RCM2 locally, so the upload carries a changed common route.
		RouteManagerDB.updateCommonRoute("RCM2", "城西新线");

		manager.onOptionsItemSelected(new RoboMenuItem(1));
		// Waits both for the common routes to finish uploading and for the line dates dialog to
		// appear.
		StubServerRule.waitFor(() -> RouteManagerDB.searchRouteCommon() == 0
				&& ShadowDialog.getLatestDialog() instanceof RouteTimeDialog);

		String sent = null;
		// Keeps the DESCRIPTION of the last RCM2 row the server received.
		for (JSONObject route : server.server.rows("ROUTE_COMMON")) {
			sent = "RCM2".equals(route.getString("ID")) ? route.getString("DESCRIPTION") : sent;
		}
		assertEquals("城西新线", sent);
	}

	@Test
	public void withoutTheMaximumSpanSettingTheLineDatesAreRefused() throws Exception {
		// Without the maximum span profile, the dates dialog refuses the confirm with an error
		// toast.
		RouteTestSupport.execute("delete from fnd_system_profile where profile_name='mobile_route_max_span_days'");
		RouteManagerNewActivity manager = openManagerOnTab(0);
		manager.onOptionsItemSelected(new RoboMenuItem(1));
		StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RouteTimeDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.route_confirm_btn).performClick();
		assertEquals(manager.getString(R.string.ROUTE_DATE_TAOST_3), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingTheUploadQuestionRestoresTheDayPlan() throws Exception {
		RouteManagerNewActivity manager = openManagerOnTab(1);
		RouteManagerDB.savePlanRoute("3305", today, manager);

		((ViewGroup) manager.findViewById(R.id.linearLayout1)).getChildAt(0).performClick();
		// cancel_tv declines the upload, and the day plan returns to its saved state: nothing
		// planned today and nothing waiting to be sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();

		assertEquals(new ArrayList<String>(), planIds());
		assertEquals(0, RouteManagerDB.searchRouteDetails());
	}

	@Test
	public void aCommonRouteIsEditedBySearchingAndTicking() throws Exception {
		RouteCommonEditActivity edit = Robolectric.buildActivity(RouteCommonEditActivity.class,
				new Intent().putExtra("COMMONID", "RCM1")).setup().get();
		RecyclerView list = (RecyclerView) edit.findViewById(R.id.recyclerView_edit);
		// RCM1's edit list shows five customers, two of them already on the route.
		assertEquals(5, list.getAdapter().getItemCount());
		assertEquals("计划客户：2家", ((TextView) edit.findViewById(R.id.route_manager_add_customer)).getText().toString());

		((EditText) edit.findViewById(R.id.et_search_customer)).setText("阳光");
		assertEquals(1, list.getAdapter().getItemCount());
		tick(list, 0);
		((EditText) edit.findViewById(R.id.et_search_customer)).setText("");
		tick(list, 0);
		((EditText) edit.findViewById(R.id.common_route_et)).setText("城东新线");
		edit.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));

		// After saving, RCM1 holds 3303 and 3304, has the new name, and the screen has finished.
		assertEquals(new HashSet<String>(Arrays.asList("3303", "3304")), new HashSet<String>(RouteManagerDB.getRouteIdSearch("RCM1")));
		assertEquals("城东新线", RouteManagerDB.searchCommonRouteAllForId("RCM1").get(0).getDescription());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void untickingEveryCustomerEmptiesTheCommonRoute() throws Exception {
		RouteCommonEditActivity edit = Robolectric.buildActivity(RouteCommonEditActivity.class,
				new Intent().putExtra("COMMONID", "RCM1")).setup().get();
		RecyclerView list = (RecyclerView) edit.findViewById(R.id.recyclerView_edit);
		// Rows 0 and 3 are the route's two customers, so unticking both leaves RCM1 empty after
		// saving.
		tick(list, 0);
		tick(list, 3);
		edit.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));

		assertEquals(new ArrayList<String>(), RouteManagerDB.getRouteIdSearch("RCM1"));
	}

	@Test
	public void savingWithoutAChosenCommonRouteKeepsTheDayPlan() throws Exception {
		// A plan entry for 3305 is written before the select screen opens.
		RouteManagerDB.savePlanRoute("3305", today, null);
		RouteCommonSelectActivity select = Robolectric.buildActivity(RouteCommonSelectActivity.class,
				new Intent().putExtra("NOW_DATE", today)).setup().get();
		// Saving with no common route chosen leaves the plan as it was and shows no success toast.
		select.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));

		assertEquals(Arrays.asList("3305"), planIds());
		assertNotEquals("数据保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchAfterScrollingPagesTheFoundCustomersFromTheFirstPage() throws Exception {
		// Adds twelve customers, 3210 to 3221, whose names share the search prefix.
		for (int i = 10; i <= 21; i++) {
			RouteTestSupport.execute("insert into CUSTOMERS (ID,NAME,VALID) values (?,?,'1')", "32" + i, "客户" + i);
		}
		// Both the common route editor and the add-customer screen must show all twelve matches
		// after the page load that follows a search.
		assertEquals(12, pagedAfterSearch(Robolectric.buildActivity(RouteCommonEditActivity.class,
				new Intent().putExtra("COMMONID", "RCM1")).setup().get(), R.id.recyclerView_edit));
		assertEquals(12, pagedAfterSearch(Robolectric.buildActivity(RouteManagerAddCustomer.class, new Intent()
				.putExtra("NOW_DATE", today).putExtra("SELECTCUSTOMER", new ArrayList<Customers>())).setup().get(),
				R.id.recyclerView_add));
	}

	/** one page scrolled in, a search for the 12 added customers, then the next page */
	private static int pagedAfterSearch(Activity screen, int listId) throws Exception {
		// Loads one page, searches, then loads the next page; the returned count is what the
		// search paged in.
		RecyclerView list = (RecyclerView) screen.findViewById(listId);
		scrollStops(list);
		((EditText) screen.findViewById(R.id.et_search_customer)).setText("客户");
		scrollStops(list);
		return list.getAdapter().getItemCount();
	}

	/**
	 * RecyclerView keeps its scroll listener private, so reflection fetches it and reports a
	 * stopped scroll, the event the screens use to load the next page.
	 */
	private static void scrollStops(RecyclerView list) throws Exception {
		Field scroll = RecyclerView.class.getDeclaredField("mScrollListener");
		scroll.setAccessible(true);
		((RecyclerView.OnScrollListener) scroll.get(list)).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
	}

	@Test
	public void aChosenCommonRouteBecomesTheDayPlan() throws Exception {
		RouteCommonSelectActivity select = Robolectric.buildActivity(RouteCommonSelectActivity.class,
				new Intent().putExtra("NOW_DATE", today)).setup().get();
		ExpandableListView routes = (ExpandableListView) select.findViewById(R.id.expand_list);
		// Two common routes are listed; the search leaves one route with two customers, and saving
		// makes them today's plan, 3301 then 3304.
		assertEquals(2, routes.getExpandableListAdapter().getGroupCount());

		((EditText) select.findViewById(R.id.et_search_customer)).setText("东");
		assertEquals(1, routes.getExpandableListAdapter().getGroupCount());
		routes.expandGroup(0);
		assertEquals(2, routes.getExpandableListAdapter().getChildrenCount(0));
		select.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));

		assertEquals(Arrays.asList("3301", "3304"), planIds());
	}

	@Test
	public void addedCustomersComeBackToThePlanAndAreStored() throws Exception {
		RouteManagerNewActivity manager = openManagerOnTab(1);
		RouteManagerDB.savePlanRoute("3305", today, manager);
		PlanDetailsFragment plan = null;
		// Finds the PlanDetailsFragment among the manager's fragments and calls onResume again
		// after the 3305 entry was written.
		for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
			if (f instanceof PlanDetailsFragment) {
				plan = (PlanDetailsFragment) f;
			}
		}
		plan.onResume();
		ViewGroup planView = (ViewGroup) plan.getView();
		// The plan view's second child starts RouteManagerAddCustomer, and its intent is replayed.
		planView.getChildAt(1).performClick();
		RouteManagerAddCustomer add = Robolectric.buildActivity(RouteManagerAddCustomer.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		RecyclerView list = (RecyclerView) add.findViewById(R.id.recyclerView_add);
		// Four customers can be added.
		assertEquals(4, list.getAdapter().getItemCount());

		// Ticking row 1 and saving with menu item 1 adds 3302 after 3305, and the plan list then
		// shows both.
		tick(list, 1);
		add.onOptionsItemSelected(new RoboMenuItem(1));

		assertEquals(Arrays.asList("3305", "3302"), planIds());
		assertEquals(2, ((ListView) planView.getChildAt(3)).getAdapter().getCount());
	}

	@Test
	public void theCustomerListLoadsTheNextPageWhenScrollingStops() throws Exception {
		// Adds eight customers, 3201 to 3208.
		for (int i = 1; i <= 8; i++) {
			SelberexDBApplication.getDataProvider().execute("insert into CUSTOMERS (ID,NAME,VALID) values (?,?,'1')",
					new Object[] { "320" + i, "客户" + i });
		}
		RouteManagerAddCustomer add = Robolectric.buildActivity(RouteManagerAddCustomer.class, new Intent()
				.putExtra("NOW_DATE", today).putExtra("SELECTCUSTOMER", new ArrayList<Customers>())).setup().get();
		RecyclerView list = (RecyclerView) add.findViewById(R.id.recyclerView_add);
		// The first page holds eight rows; a stopped scroll loads the rest, thirteen in all.
		assertEquals(8, list.getAdapter().getItemCount());

		Field scroll = RecyclerView.class.getDeclaredField("mScrollListener");
		scroll.setAccessible(true);
		((RecyclerView.OnScrollListener) scroll.get(list)).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);

		assertEquals(13, list.getAdapter().getItemCount());
	}

	@Test
	public void theSearchMicrophoneFillsTheSearchBoxWithTheDictatedWords() throws Exception {
		RouteManagerAddCustomer add = Robolectric.buildActivity(RouteManagerAddCustomer.class, new Intent()
				.putExtra("NOW_DATE", today).putExtra("SELECTCUSTOMER", new ArrayList<Customers>())).setup().get();
		EditText search = (EditText) add.findViewById(R.id.et_search_customer);
		// A touch-up at the search box's right edge opens the dictation dialog; its text is filled
		// in and confirmed, and the words land in the search box and filter the list to one
		// customer.
		search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
		AlertDialog dictation = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dictation).getView()).setText("百佳");
		dictation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("百佳", search.getText().toString());
		assertEquals(1, ((RecyclerView) add.findViewById(R.id.recyclerView_add)).getAdapter().getItemCount());
	}
}
