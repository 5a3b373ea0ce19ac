/*
 * Exercises the query screens against the stub server: the achievement web page, the order query
 * list and its detail page, the distributor row adapter, and the achievement KPI table. Most tests
 * sign in and download through StubServerRule, drive activities with Robolectric, and poll
 * background loads with StubServerRule.waitFor. The range-check test and the adapter test skip the
 * sign-in. Results are read from views, toasts, local table counts and the stub server's rows.
 */
package com.selberex.sfamobile.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.entity.DistributorInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.query.achievements.AchievementActivity;
import com.selberex.sfamobile.query.achievements.AchievementNewActivity;
import com.selberex.sfamobile.query.distributor.adapter.DistributorListAdapter;
import com.selberex.sfamobile.query.entity.DmsOrderHeader;
import com.selberex.sfamobile.query.entity.DmsOrderLines;
import com.selberex.sfamobile.query.order.activity.OrderQueryActivity;
import com.selberex.sfamobile.query.order.activity.OrderQueryDetailNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import selberex.mobile.android.core.ui.tableview.UITableView;
import selberex.mobile.android.core.ui.tableview.data.UITableData;
import selberex.mobile.android.core.widget.DateTextView;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Robolectric's application context. It builds intents and views and supplies the string
	 * resources that toasts are compared against.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void signIn() throws Exception {
		StubServerRule.signInAndDownload();
	}

	/**
	 * Counts a table's rows through the data provider. The table name is joined into the SQL text,
	 * so only fixed names from these tests are passed.
	 */
	private static int count(String table) {
		return Integer.parseInt(SFAApplication.getDataProvider().executeScalar("select count(*) from " + table, null));
	}

	/**
	 * Sets up an order query activity with no sign-in and writes yyyy-MM-dd text into both date
	 * pickers. Nothing is queried until a button is clicked.
	 */
	private OrderQueryActivity openOrderQuery(String start, String end) {
		OrderQueryActivity a = Robolectric.buildActivity(OrderQueryActivity.class).setup().get();
		((DateTextView) a.findViewById(R.id.query_starttime_id)).setDateText(start);
		((DateTextView) a.findViewById(R.id.query_endtime_id)).setDateText(end);
		return a;
	}

	@Test
	public void achievementPageLoadsTheModuleUrlWithTheUsersIds() throws Exception {
		signIn();
		ActivityController<AchievementNewActivity> c = Robolectric.buildActivity(AchievementNewActivity.class).setup();
		WebView web = c.get().findViewById(R.id.planWV);

		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded url is the stub server's base plus the module path and a token. The signed-in
		// user's domain, user and person ids come at the end.
		assertTrue(url, url.startsWith(server.server.getUrl() + "module/11552?token="));
		assertTrue(url, url.endsWith("&domainid=1&userid=1001&personid=2001"));

		// leaving while the page loads and coming back leaves no earlier loading dialog showing
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		c.pause().resume();
		assertFalse(loading.isShowing());
	}

	@Test
	public void orderQueryDownloadsTheRangeFindsByTextOpensAnOrderAndForgetsOnLeaving() throws Exception {
		signIn();
		ActivityController<OrderQueryActivity> c = Robolectric.buildActivity(OrderQueryActivity.class).setup();
		OrderQueryActivity a = c.get();
		((DateTextView) a.findViewById(R.id.query_starttime_id)).setDateText("2026-12-01");
		((DateTextView) a.findViewById(R.id.query_endtime_id)).setDateText("2026-12-10");
		ListView list = a.findViewById(android.R.id.list);

		// Confirm downloads the orders in the date range from the stub server. The list fills
		// asynchronously, so the test polls until two headers are shown.
		a.findViewById(R.id.txt_confirm).performClick();
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 2);

		((EditText) a.findViewById(R.id.searching_edit_id)).setText("华联");
		// Search filters the downloaded orders by the typed text and leaves the single matching
		// header.
		a.findViewById(R.id.search_id).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5001", ((DmsOrderHeader) list.getAdapter().getItem(0)).getORDER_HEADER_ID());

		shadowOf(list).performItemClick(0);
		// Clicking a row starts the detail screen, with the header id passed in the "orderID"
		// extra.
		assertEquals("5001", shadowOf(a).getNextStartedActivity().getStringExtra("orderID"));

		// Destroying the activity empties DMS_ORDER_HEADERS, so downloaded orders do not outlive
		// the screen.
		c.destroy();
		assertEquals(0, count("DMS_ORDER_HEADERS"));
	}

	@Test
	public void orderQueryRefusesAReversedOrTooLongRangeAndSaysWhenNothingIsFound() {
		// The profile row sets mobile_order_query_days to 10. The activity reads it as the longest
		// range it accepts.
		SFAApplication.getDataProvider().execute(
				"insert into fnd_system_profile(profile_name,value,valid) values('mobile_order_query_days','10','1')");
		OrderQueryActivity a = openOrderQuery("2026-12-10", "2026-12-01");
		// A start date after the end date is refused by both search and confirm, which makes two
		// toasts in all.
		a.findViewById(R.id.search_id).performClick();
		assertEquals(app.getString(R.string.order_query_dateWarn3), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.txt_confirm).performClick();
		assertEquals(2, ShadowToast.shownToastCount());

		a = openOrderQuery("2026-12-01", "2026-12-12");
		a.findViewById(R.id.txt_confirm).performClick();
		// 2026-12-01 to 2026-12-12 spans more than 10 days. The toast joins the limit message, the
		// number 10 and the day unit.
		assertEquals(app.getString(R.string.Query_range_can_not_be_more_than_10_days) + 10 + app.getString(R.string.Day),
				ShadowToast.getTextOfLatestToast());

		// Search over the same 12-day range is not refused. With nothing downloaded, it reports
		// that no data was found.
		a.findViewById(R.id.search_id).performClick();
		assertEquals(app.getString(R.string.order_query_no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderLinesShowWithTotalsAndLoadTheNextPageAtTheEnd() throws Exception {
		signIn();
		Intent intent = new Intent(app, OrderQueryDetailNewActivity.class).putExtra("orderID", "5001");
		OrderQueryDetailNewActivity a = Robolectric.buildActivity(OrderQueryDetailNewActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.productListV);
		TextView amount = a.findViewById(R.id.order_rmb);
		// The header totals and the first page of ten lines both load in the background, so the
		// wait covers both.
		StubServerRule.waitFor(() -> amount.length() > 0 && list.getAdapter().getCount() == 10);

		assertEquals("55", ((TextView) a.findViewById(R.id.order_box_number)).getText().toString());
		assertEquals("687.50", amount.getText().toString());

		// Bringing the end into view fetches the next page, which grows the count from 10 to 12.
		// The two new lines are appended after the first ten, so P009 and P010 sit at positions 9
		// and 10.
		list.setSelection(8); // the last row: the list's end comes into view
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("P009", ((DmsOrderLines) list.getAdapter().getItem(9)).getPRODUCT_CODE());
		assertEquals("P010", ((DmsOrderLines) list.getAdapter().getItem(10)).getPRODUCT_CODE());
	}

	@Test
	public void distributorRowsShowNameContactAndPhone() {
		DistributorInfo d = new DistributorInfo();
		d.setChain_ID("12");
		d.setDescription("城东经销商");
		d.setContact_Name("王五");
		d.setPhoneNumber("13700001111");
		ArrayList<DistributorInfo> list = new ArrayList<DistributorInfo>();
		list.add(d);
		DistributorListAdapter adapter = new DistributorListAdapter(app, list);

		View row = adapter.getView(0, null, new FrameLayout(app));
		assertEquals("城东经销商", ((TextView) row.findViewById(R.id.tv_distributor_item_name)).getText().toString());
		assertEquals("王五", ((TextView) row.findViewById(R.id.tv_distributor_item_contant_name)).getText().toString());
		assertEquals("13700001111", ((TextView) row.findViewById(R.id.tv_distributor_item_telephone)).getText().toString());
		// No address was set, so the address view is hidden. getItemId returns the chain id as a
		// number: "12" gives 12.
		assertEquals(View.GONE, row.findViewById(R.id.tv_distributor_item_address).getVisibility());
		assertEquals(12, adapter.getItemId(0));
	}

	/**
	 * Reaches the table data behind the objectives table view. It is re-read on each call, so it
	 * reflects a reload.
	 */
	private static UITableData achievements(AchievementActivity a) {
		return ((UITableView) a.findViewById(R.id.objectivesConfirmTable)).getTableView().getTableData();
	}

	@Test
	public void achievementTableShowsTheUsersKpisWithRatesAndReloadsAfterADownload() throws Exception {
		signIn();
		AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class).setup().get();

		UITableData table = achievements(a);
		assertArrayEquals(new String[] { "∮指标∮", "目标", "完成", "达成率" }, table.getHeader());
		// The rate column is completion over target as a percentage. For example, 45 of 60 gives
		// 75% and 1 of 3 gives 33.33%. The rate is null when the target is 0 or missing.
		assertEquals(5, table.getRowValues().length);
		// in SEQ order, the nth against TARGET_ATTRIBUTEn; no label in the device language shows the field
		assertArrayEquals(new String[] { "Sales", "60", "45", "75%" }, table.getRowValues()[0].getValues());
		assertArrayEquals(new String[] { "ATTRIBUTE2", "10", "0", "0%" }, table.getRowValues()[1].getValues());
		assertArrayEquals(new String[] { "New customers", "0", "5", null }, table.getRowValues()[2].getValues());
		assertArrayEquals(new String[] { "ATTRIBUTE4", "3", "1", "33.33%" }, table.getRowValues()[3].getValues());
		assertArrayEquals(new String[] { "Orders", null, "7", null }, table.getRowValues()[4].getValues());

		// Sets the first ACHIEVEMENTS row's ATTRIBUTE1 to 30 on the stub server, replacing the row
		// matched by USER_ID. After the menu download, Sales completes 30 of its 60 target, so the
		// rate becomes 50%.
		JSONObject row = server.server.rows("ACHIEVEMENTS").get(0);
		row.put("ATTRIBUTE1", "30");
		server.server.put("ACHIEVEMENTS", row, "USER_ID");
		a.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		StubServerRule.waitFor(() -> "50%".equals(achievements(a).getRowValues()[0].getValues()[3]));
		assertEquals(app.getString(R.string.SYNC_MSG_DOWNLOAD_SUCCESS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void achievementDownloadThatFailsSaysSoAndKeepsTheTable() throws Exception {
		signIn();
		AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class).setup().get();
		// Stopping the stub server makes the menu download fail. A failure toast shows, and the
		// table keeps its five rows.
		server.server.stop();
		a.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		StubServerRule.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.SYNC_MSG_DOWNLOAD_FAIL), ShadowToast.getTextOfLatestToast());
		assertEquals(5, achievements(a).getRowValues().length);
	}
}
