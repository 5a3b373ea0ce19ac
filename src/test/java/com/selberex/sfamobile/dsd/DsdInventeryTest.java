/*
 * Robolectric tests of the van-sales inventory screens. Each test starts from a signed-in,
 * downloaded database with a plan chosen through DsdTestSupport, and from a fresh stub server.
 * Screens are driven by view clicks, menu items and activity results. The tests then check the
 * local database with scalar queries and the server's copy with serverCell, polling with
 * StubServerRule.waitFor because uploads finish in the background. Loading and returning each take
 * two screens: the edit screen writes on-hand quantities and passes a new transaction id by intent
 * extra to the collection screen, whose signature result sets the header status and leads to the
 * upload.
 */
package com.selberex.sfamobile.dsd;

import static com.selberex.sfamobile.dsd.DsdTestSupport.pause;
import static com.selberex.sfamobile.dsd.DsdTestSupport.scalar;
import static com.selberex.sfamobile.dsd.DsdTestSupport.signInAndDownload;
import static com.selberex.sfamobile.dsd.DsdTestSupport.startPlan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.barcode.CaptureActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DSDInventeryAddGoodsActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DSDInventeryAddGoodsCollectionActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DSDInventeryReturnOfGoodsActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DSDInventeryReturnOfGoodsCollectionActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DSDShipmentPlanActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DsdInventeryExchangeActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DsdSignatureActivity;
import com.selberex.sfamobile.login.activity.HomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import selberex.mobile.android.core.ui.tableview.UIBaseTableView;
import selberex.mobile.android.core.ui.tableview.UITableViewWithDisplay;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;

@RunWith(RobolectricTestRunner.class)
public class DsdInventeryTest {

	/**
	 * A new stub server for each test; its server field holds the uploaded tables and files that
	 * the assertions read.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Scans the server's copy of a table for the first row whose key column equals keyValue and
	 * returns that row's column as a string. It returns null while no row matches, so the waitFor
	 * conditions call equals on the expected literal and a null simply reads as not yet.
	 */
	private static String serverCell(StubServerRule server, String table, String key, String keyValue, String column) {
		for (JSONObject row : server.server.rows(table)) {
			// Calling equals on keyValue tolerates rows without the key column, but keyValue
			// itself must not be null.
			if (keyValue.equals(row.getString(key))) {
				return row.getString(column);
			}
		}
		return null;
	}

	@Test
	public void planListSelectsAPlanAndClosesTheStartedOneWhenSwitching() throws Exception {
		// No plan is selected at first, so the first click below is what sets the selection.
		Application app = signInAndDownload(null);
		DSDShipmentPlanActivity activity = Robolectric.buildActivity(DSDShipmentPlanActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.planListView);
		// Four plans come down for this user, in the order given by the comment below.
		assertEquals(4, list.getAdapter().getCount());
		// rows by date: PL004 (closed), PL001, PL002, PL003 (other truck)
		shadowOf(list).performItemClick(1);
		// Idling runs the work the click posted to the main looper, so the stored selection is in
		// place before it is read.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("PL001", SharedPreferenceProvider.getDSDSelectedPlan(app));

		// Row 0 is the closed plan, so choosing it only shows the closed toast and leaves the
		// selection alone.
		shadowOf(list).performItemClick(0);
		assertEquals(activity.getString(R.string.dsd_toast_colse), ShadowToast.getTextOfLatestToast());

		// PL001 started: PL003 (another truck) asks with the truck change; PL002 (same truck) closes it
		startPlan(activity, 1);
		// The start is uploaded in the background; wait until the server's PL001 row holds 5802,
		// the STATUS the local table holds after a start.
		StubServerRule.waitFor(() -> "5802".equals(serverCell(server, "DSD_SHIP_PLAN_HEADERS", "SHIP_PLAN_HEADER_ID", "PL001", "STATUS")));
		// Row 3 is the plan on another truck. Its confirm dialog carries the truck-change wording,
		// and cancelling it changes nothing.
		shadowOf(list).performItemClick(3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dsd_toast_clickcolse_exchange_car),
				((TextView) dialog.findViewById(R.id.identityEdt)).getText().toString());
		dialog.findViewById(R.id.dialog_down_cencel_button).performClick();
		// Row 2 is on the same truck, so the dialog only asks to close the started plan.
		// Confirming it writes the closed STATUS, selects PL002 and clears the started plan in
		// preferences.
		shadowOf(list).performItemClick(2);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dsd_toast_clickcolse),
				((TextView) dialog.findViewById(R.id.identityEdt)).getText().toString());
		dialog.findViewById(R.id.dialog_down_confirm_button).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("5803", scalar("select STATUS from DSD_SHIP_PLAN_HEADERS where SHIP_PLAN_HEADER_ID='PL001'"));
		assertEquals("PL002", SharedPreferenceProvider.getDSDSelectedPlan(app));
		assertNull(SharedPreferenceProvider.getDSDStarttingPlan(app));
		// The closed STATUS reaches the server later than the local write, hence the second poll.
		StubServerRule.waitFor(() -> "5803".equals(serverCell(server, "DSD_SHIP_PLAN_HEADERS", "SHIP_PLAN_HEADER_ID", "PL001", "STATUS")));

		// PL001 is now closed, so selecting it again gets the same refusal as row 0.
		shadowOf(list).performItemClick(1);
		assertEquals(activity.getString(R.string.dsd_toast_colse), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyTheSelectedPlanOffersAStartAndAStartedPlanStaysStarted() throws Exception {
		Application app = signInAndDownload(null);
		DSDShipmentPlanActivity activity = Robolectric.buildActivity(DSDShipmentPlanActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.planListView);
		// getView with a null convertView inflates a fresh row for position 1. With no plan
		// selected, that row's start button is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.dsd_plan_start).getVisibility());
		startPlan(activity, 1);
		// Starting records PL001 as the started plan in preferences and writes 5802 to its header.
		assertEquals("PL001", SharedPreferenceProvider.getDSDStarttingPlan(app));
		assertEquals("5802", scalar("select STATUS from DSD_SHIP_PLAN_HEADERS where SHIP_PLAN_HEADER_ID='PL001'"));

		// the list opened again keeps the plan started
		activity = Robolectric.buildActivity(DSDShipmentPlanActivity.class).setup().get();
		// A second activity built over the same database and preferences shows that the started
		// state is read back, not held by the first screen.
		list = (ListView) activity.findViewById(R.id.planListView);
		View row = list.getAdapter().getView(1, null, list);
		// The row's second line ends with the started label, and the start button stays hidden
		// once the plan has started.
		assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().endsWith("已开始"));
		assertEquals(View.GONE, row.findViewById(R.id.dsd_plan_start).getVisibility());
		assertEquals("5802", scalar("select STATUS from DSD_SHIP_PLAN_HEADERS where SHIP_PLAN_HEADER_ID='PL001'"));
	}

	/** the input cell of the nth shown row of a table */
	private static EditText cell(UIBaseTableView table, int shownRow, int col) {
		// Offsets past child 0, so shownRow 0 is the table's second child. col indexes cells
		// within that row view, and the cast fails if the cell is not an EditText.
		return (EditText) ((ViewGroup) table.getChildAt(shownRow + 1)).getChildAt(col);
	}

	private static UIRowValue[] rows(Activity activity) {
		// Reads the bound values from the summary table's data model rather than from its views.
		return ((UITableViewWithDisplay) activity.findViewById(R.id.dsd_inventory_check_table)).getTableView().getTableData().getRowValues();
	}

	@Test
	public void loadingGoodsBySearchAndScanIsSignedStoredAndQueued() throws Exception {
		// PL001 is selected (not started), which is enough for the loading screens.
		signInAndDownload("PL001");
		DSDInventeryAddGoodsActivity activity = Robolectric.buildActivity(DSDInventeryAddGoodsActivity.class).setup().get();
		// scan water into stack 1
		activity.findViewById(R.id.zxingIV).performClick();
		// The scan button starts the capture screen, and the test answers it itself with the
		// barcode in the result extra.
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901003000015"));
		UIBaseTableView table = (UIBaseTableView) activity.findViewById(R.id.dsd_edit_table);
		// After the scan the table has four children. With cell's offset, shown row 2 is the last
		// one, and the 3 typed in its column 4 ends up on P003 in stack 11.
		assertEquals(4, table.getChildCount());
		cell(table, 2, 4).setText("3");
		// search cola into stack 2
		((Spinner) activity.findViewById(R.id.dsd_stack_spinner)).setSelection(1);
		// Idle so that the spinner's selection callback switches the table to the second stack
		// before the search text is typed.
		shadowOf(activity.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.et_search_product)).setText("可乐");
		// The search filters the table to two children, a single data row after child 0, hence
		// shown row 0.
		assertEquals(2, table.getChildCount());
		cell(table, 0, 4).setText("2");

		// Menu item 2 saves the entries and starts the collection screen, passing the new
		// transaction id in trans_add_id.
		shadowOf(activity).clickMenuItem(2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		String transId = next.getStringExtra("trans_add_id");
		// On-hand changes as soon as the edit screen saves, before any signature: 3 of P003 in
		// stack 11 and 2 of P001 in stack 12.
		assertEquals("3", scalar("select ONHAND_QUANTITY from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=11 and INVENTORY_ITEM_ID='P003'"));
		assertEquals("2", scalar("select ONHAND_QUANTITY from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=12 and INVENTORY_ITEM_ID='P001'"));

		DSDInventeryAddGoodsCollectionActivity collect = Robolectric.buildActivity(DSDInventeryAddGoodsCollectionActivity.class, next).setup().get();
		UIRowValue[] summary = rows(collect);
		// The first tab summarises only stack 11's single line; the second tab switches to stack
		// 12's.
		assertEquals(1, summary.length);
		assertEquals("矿泉水", summary[0].getValues()[0]);
		assertEquals("3", summary[0].getValues()[2]);
		((LinearLayout) collect.findViewById(R.id.dsd_truck_tabs)).getChildAt(1).performClick();
		assertEquals("可乐", rows(collect)[0].getValues()[0]);

		((EditText) collect.findViewById(R.id.dsd_prod_collect_remark)).setText("早班");
		// Waits out the double-click guard so the submit click is not swallowed after the clicks
		// just before it.
		pause();
		collect.findViewById(R.id.ll_signature_submit).performClick();
		// Loading asks for the other party's signature (other is true), and that result carries
		// the image path back as other_path.
		Intent sign = shadowOf(collect).getNextStartedActivity();
		assertTrue(sign.getBooleanExtra("other", false));
		shadowOf(collect).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("other_path", "/media/sign.jpg"));

		// After the signature returns, the header has STATUS 1, the signature path and the remark
		// as MEMO, and the plan's RELEASE_RESERVED_FLAG is 1.
		assertEquals("1", scalar("select STATUS from DSD_SHIP_TRANSACTION_HEADERS_ALL where TRANSACTION_HEADER_ID=?", transId));
		assertEquals("/media/sign.jpg", scalar("select SIGNATURE_OTHER from DSD_SHIP_TRANSACTION_HEADERS_ALL where TRANSACTION_HEADER_ID=?", transId));
		assertEquals("早班", scalar("select MEMO from DSD_SHIP_TRANSACTION_HEADERS_ALL where TRANSACTION_HEADER_ID=?", transId));
		assertEquals("1", scalar("select RELEASE_RESERVED_FLAG from DSD_SHIP_PLAN_HEADERS where SHIP_PLAN_HEADER_ID='PL001'"));
		// The screen then starts the home page and finishes itself.
		Intent home = shadowOf(collect).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(collect.isFinishing());
		// Both lines (one per stack) and the header's status have to arrive at the server.
		StubServerRule.waitFor(() -> server.server.rows("DSD_SHIP_TRANSACTION_LINES_ALL").size() == 2
				&& "1".equals(serverCell(server, "DSD_SHIP_TRANSACTION_HEADERS_ALL", "TRANSACTION_HEADER_ID", transId, "STATUS")));
	}

	@Test
	public void backingOutOfLoadingRollsTheOnHandBack() throws Exception {
		signInAndDownload("PL001");
		DSDInventeryAddGoodsActivity activity = Robolectric.buildActivity(DSDInventeryAddGoodsActivity.class).setup().get();
		// Adds 5 of P001 to stack 11, which starts at 10.
		cell((UIBaseTableView) activity.findViewById(R.id.dsd_edit_table), 0, 4).setText("5");
		shadowOf(activity).clickMenuItem(2);
		String transId = shadowOf(activity).getNextStartedActivity().getStringExtra("trans_add_id");
		// 15 = 10 + 5: the save on the edit screen has already changed on-hand.
		assertEquals("15", scalar("select ONHAND_QUANTITY from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=11 and INVENTORY_ITEM_ID='P001'"));

		// Back asks for confirmation; confirming undoes what the save wrote.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_down_confirm_button).performClick();
		assertTrue(activity.isFinishing());
		// On-hand is back to 10 and the transaction header is deleted, so nothing is left to
		// upload.
		assertEquals("10", scalar("select ONHAND_QUANTITY from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=11 and INVENTORY_ITEM_ID='P001'"));
		assertEquals("0", scalar("select count(*) from DSD_SHIP_TRANSACTION_HEADERS_ALL where TRANSACTION_HEADER_ID=?", transId));
	}

	@Test
	public void returningGoodsTakesThemOffTheTruckAndQueuesTheReturn() throws Exception {
		signInAndDownload("PL001");
		DSDInventeryReturnOfGoodsActivity activity = Robolectric.buildActivity(DSDInventeryReturnOfGoodsActivity.class).setup().get();
		// On the return screen the quantity column is 3, one to the left of the loading screen's
		// column 4.
		cell((UIBaseTableView) activity.findViewById(R.id.dsd_edit_table), 0, 3).setText("4");
		shadowOf(activity).clickMenuItem(2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns pass their id in trans_plus_id rather than trans_add_id.
		String transId = next.getStringExtra("trans_plus_id");
		// 6 = 10 − 4: the return is taken off on-hand as soon as it is saved.
		assertEquals("6", scalar("select ONHAND_QUANTITY from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=11 and INVENTORY_ITEM_ID='P001'"));

		DSDInventeryReturnOfGoodsCollectionActivity collect = Robolectric.buildActivity(DSDInventeryReturnOfGoodsCollectionActivity.class, next).setup().get();
		UIRowValue[] summary = rows(collect);
		assertEquals(1, summary.length);
		// The summary row shows the returned 4 in column 2 and the remaining 6 in column 3.
		assertEquals("4", summary[0].getValues()[2]);
		assertEquals("6", summary[0].getValues()[3]);
		pause();
		collect.findViewById(R.id.ll_signature_submit).performClick();
		Intent sign = shadowOf(collect).getNextStartedActivity();
		// Returns do not ask for the other party's signature, so an empty result intent is enough.
		assertFalse(sign.getBooleanExtra("other", true));
		shadowOf(collect).receiveResult(sign, Activity.RESULT_OK, new Intent());
		assertEquals("1", scalar("select STATUS from DSD_SHIP_TRANSACTION_HEADERS_ALL where TRANSACTION_HEADER_ID=?", transId));
		assertTrue(collect.isFinishing());
		// The return line reaches the server with its quantity stored as negative.
		StubServerRule.waitFor(() -> "-4".equals(serverCell(server, "DSD_SHIP_TRANSACTION_LINES_ALL", "TRANSACTION_HEADER_ID", transId, "TRANSACTION_QUANTITY")));
	}

	@Test
	public void loadingAndReturningGoodsWorkAfterTheScreenIsRecreated() throws Exception {
		signInAndDownload("PL001");
		// recreate() destroys and rebuilds the activity after setup, so the edit table must still
		// work on the rebuilt screen.
		Activity add = Robolectric.buildActivity(DSDInventeryAddGoodsActivity.class).setup().recreate().get();
		cell((UIBaseTableView) add.findViewById(R.id.dsd_edit_table), 0, 4).setText("5");
		shadowOf(add).clickMenuItem(2);
		assertEquals("15", scalar("select ONHAND_QUANTITY from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=11 and INVENTORY_ITEM_ID='P001'"));
		Activity back = Robolectric.buildActivity(DSDInventeryReturnOfGoodsActivity.class).setup().recreate().get();
		cell((UIBaseTableView) back.findViewById(R.id.dsd_edit_table), 0, 3).setText("4");
		shadowOf(back).clickMenuItem(2);
		// The return line, found by its transaction type, holds −4.
		assertEquals("-4", scalar("select TRANSACTION_QUANTITY from DSD_SHIP_TRANSACTION_LINES_ALL where TRANSACTION_TYPE_ID=5202"));
	}

	@Test
	public void exchangeShowsTheTruckAndEachStacksRows() throws Exception {
		signInAndDownload("PL001");
		DsdInventeryExchangeActivity activity = Robolectric.buildActivity(DsdInventeryExchangeActivity.class).setup().get();
		// The truck number label is filled from the selected plan's truck.
		assertEquals("沪A12345", ((TextView) activity.findViewById(R.id.dsd_truct_number)).getText().toString());
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.dsd_truck_tabs);
		// Three tabs for this truck. The first lists two rows, and the second shows one product
		// row with quantity 8.
		assertEquals(3, tabs.getChildCount());
		assertEquals(2, rows(activity).length);
		tabs.getChildAt(1).performClick();
		assertEquals("矿泉水", rows(activity)[0].getValues()[0]);
		assertEquals("8", rows(activity)[0].getValues()[1]);
	}
}
