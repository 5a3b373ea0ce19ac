/*
 * Exercises truck stock checking, its summary and signing, daily settlement and the receivables
 * row, against an app signed in and loaded through DsdTestSupport.signInAndDownload.
 * countWithADifference and saveWithReason build the shared start: every stack is counted as
 * booked, then one cell of the first tab's table is changed from 10 to 8. A reason is then picked
 * and the check saved, and the summary intent comes back carrying trans_id. Assertions read the
 * local database through scalar and the stub server's tables through the rule. The check and
 * settlement screens expect a truck; without one they close in onCreate.
 */
package com.selberex.sfamobile.dsd;

import static com.selberex.sfamobile.dsd.DsdTestSupport.pause;
import static com.selberex.sfamobile.dsd.DsdTestSupport.scalar;
import static com.selberex.sfamobile.dsd.DsdTestSupport.signInAndDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.util.DateUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.dsd.db.DB_DSDShipTrans;
import com.selberex.sfamobile.dsd.entity.DsdCustomerInfo;
import com.selberex.sfamobile.dsd.inventery.activity.DsdInventeryCheckActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DsdInventeryCheckCollectionActivity;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.dsd.receivables.adapter.ReceivablesAdapter;
import com.selberex.sfamobile.dsd.settlement.activity.DailySettlementActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import printer.BluetoothPrinter;
import selberex.mobile.android.core.ui.tableview.UIBaseTableView;
import selberex.mobile.android.core.ui.tableview.UITableViewWithDisplay;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;

@RunWith(RobolectricTestRunner.class)
public class DsdCheckSettlementTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * The counting table lives inside the display wrapper view and is reached through
	 * getTableView.
	 */
	private static UIBaseTableView table(Activity activity) {
		return ((UITableViewWithDisplay) activity.findViewById(R.id.dsd_inventory_check_table)).getTableView();
	}

	/**
	 * Menu item index 2 is the save action; every call checks the toast it leaves.
	 */
	private static void submit(Activity activity, int messageId) {
		shadowOf(activity).clickMenuItem(2);
		assertEquals(activity.getString(messageId), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the on-hand quantity for a stack id and an item id, with the stack number passed as a
	 * string parameter.
	 */
	private static String onHand(int stack, String item) {
		return scalar("select ONHAND_QUANTITY from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=? and INVENTORY_ITEM_ID=?", stack + "", item);
	}

	/** counts every stack as booked, then counts 8 of the 10 colas in stack 1; returns the check screen */
	private DsdInventeryCheckActivity countWithADifference() throws Exception {
		// Signs in with truck PL001, which has three stack tabs.
		signInAndDownload("PL001");
		DsdInventeryCheckActivity activity = Robolectric.buildActivity(DsdInventeryCheckActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.dsd_truck_tabs);
		assertEquals(3, tabs.getChildCount());
		UIRowValue[] rows = table(activity).getTableData().getRowValues();
		// Column 1 of the first row holds the booked quantity, 10.
		assertEquals("10", rows[0].getValues()[1]);
		// Saving before anything is counted fails with the not-stocked toast.
		submit(activity, R.string.You_has_not_been_stock);

		// The tabs are walked from last to first, so the first tab is selected at the end and the
		// edit below goes into its table.
		for (int i = 2; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			activity.findViewById(R.id.dsd_btn_match_all).performClick();
		}
		((EditText) ((ViewGroup) table(activity).getChildAt(1)).getChildAt(3)).setText("8");
		return activity;
	}

	/** gives stack 1's counted difference the reason at a row of the reasons dialog and saves; returns the screen started next */
	private static Intent saveWithReason(DsdInventeryCheckActivity activity, int reason) {
		((ViewGroup) table(activity).getChildAt(1)).getChildAt(4).performClick();
		// reason is an index into that dialog's list; index 1 is stored as 破损 (see the assertion
		// on DIFFERENCE_REASON).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(reason);
		shadowOf(activity).clickMenuItem(2);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void stockCheckNeedsCountsAndReasonsThenStoresCheckAdjustmentAndOnHand() throws Exception {
		DsdInventeryCheckActivity activity = countWithADifference();
		// filter by code, then clear the stack
		((EditText) activity.findViewById(R.id.ot_dsd_meterial_code)).setText("6901002");
		activity.findViewById(R.id.iv_dsd_pro_serach).performClick();
		assertEquals(2, table(activity).getChildCount());
		// part of a name
		((EditText) activity.findViewById(R.id.ot_dsd_meterial_code)).setText("可");
		activity.findViewById(R.id.iv_dsd_pro_serach).performClick();
		assertEquals(2, table(activity).getChildCount());
		((EditText) activity.findViewById(R.id.ot_dsd_meterial_code)).setText("");
		activity.findViewById(R.id.iv_dsd_pro_serach).performClick();
		// The difference has no reason yet, so saving asks for one.
		submit(activity, R.string.please_fill_in_the_reasons);

		Intent next = saveWithReason(activity, 1);
		assertEquals(DsdInventeryCheckCollectionActivity.class.getName(), next.getComponent().getClassName());
		String transId = next.getStringExtra("trans_id");
		// Saving writes the counted 8 as the new on-hand quantity for item P001 on stack 11.
		assertEquals("8", onHand(11, "P001"));
		// The type 5206 transaction line records the difference, 8 - 10 = -2.
		assertEquals("-2", scalar("select TRANSACTION_QUANTITY from DSD_SHIP_TRANSACTION_LINES_ALL where TRANSACTION_HEADER_ID=? and TRANSACTION_TYPE_ID=5206", transId));
		assertEquals("4", scalar("select count(*) from DSD_CHECKING_INVENTORY_LINE where DCI_ID=?", transId));
		assertEquals("破损", scalar("select DIFFERENCE_REASON from DSD_CHECKING_INVENTORY_LINE where DCI_ID=? and DIFFERENCE_QUANTITY=-2", transId));
		// A row is stored for each of the four counted items, and the check header gets type 8601.
		assertEquals("8601", scalar("select CHECK_TYPE from DSD_CHECKING_INVENTORY where DCI_ID=?", transId));

		// clearing a stack empties its counts
		activity.findViewById(R.id.dsd_btn_clear_result).performClick();
		assertEquals("", table(activity).getTableData().getRowValues()[0].getValues()[3]);
	}

	@Test
	public void leavingASavedCheckAsksThenRollsItBack() throws Exception {
		DsdInventeryCheckActivity activity = countWithADifference();
		String transId = saveWithReason(activity, 2).getStringExtra("trans_id");

		// The home button on a saved check opens dialog 135734 instead of closing the screen.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(Integer.valueOf(135734), shadowOf(activity).getLastShownDialogId());
		// Robolectric's showDialog asks onCreateDialog(int) only, so the screen's dialog is built here
		Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
		create.setAccessible(true);
		AlertDialog dialog = (AlertDialog) create.invoke(activity, 135734, null);
		dialog.show();
		// The negative button rolls the check back and closes the screen: stock returns to 10, and
		// the check and its transaction lines are deleted.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals("10", onHand(11, "P001"));
		assertEquals("0", scalar("select count(*) from DSD_CHECKING_INVENTORY where DCI_ID=?", transId));
		assertEquals("0", scalar("select count(*) from DSD_SHIP_TRANSACTION_LINES_ALL where TRANSACTION_HEADER_ID=?", transId));
	}

	@Test
	public void aResubmitRedoesTheStockAndAFailedOneKeepsTheSavedCheck() throws Exception {
		DsdInventeryCheckActivity activity = countWithADifference();
		String transId = saveWithReason(activity, 1).getStringExtra("trans_id");
		assertEquals("8", onHand(11, "P001"));

		// back from the summary, all counted as booked after all
		activity.findViewById(R.id.dsd_btn_match_all).performClick();
		shadowOf(activity).clickMenuItem(2);
		assertEquals(transId, shadowOf(activity).getNextStartedActivity().getStringExtra("trans_id"));
		assertEquals("10", onHand(11, "P001"));

		// a resubmit whose last write fails leaves the saved check, which back still rolls back
		SelberexDBApplication.getDataProvider().execute("create temp trigger full before insert on DSD_CHECKING_INVENTORY begin select raise(abort, 'full'); end");
		submit(activity, R.string.Failed_to_save_data);
		// The failed resubmit leaves the four check lines saved before it.
		assertEquals("4", scalar("select count(*) from DSD_CHECKING_INVENTORY_LINE where DCI_ID=?", transId));
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The back dialog still opens, so the saved check can still be rolled back.
		assertEquals(Integer.valueOf(135734), shadowOf(activity).getLastShownDialogId());
	}

	@Test
	public void checkSummaryShowsUnitTotalsThenSignsQueuesAndClosesBothScreens() throws Exception {
		DsdInventeryCheckActivity check = countWithADifference();
		Intent next = saveWithReason(check, 1);
		String transId = next.getStringExtra("trans_id");

		DsdInventeryCheckCollectionActivity collect = Robolectric.buildActivity(DsdInventeryCheckCollectionActivity.class, next).setup().get();
		String quantity = ((TextView) collect.findViewById(R.id.tv_dsd_collect_quantity)).getText().toString();
		// The total quantity text names both units, 15箱 and 8瓶.
		assertTrue(quantity, quantity.contains("15箱") && quantity.contains("8瓶"));
		String[] first = table(collect).getTableData().getRowValues()[0].getValues();
		// Row 0 joins the unit, the booked count, the counted count and the difference: 箱 15 13
		// -2.
		assertEquals("箱 15 13 -2", String.join(" ", first));

		pause();
		collect.findViewById(R.id.ll_signature_submit).performClick();
		Intent sign = shadowOf(collect).getNextStartedActivity();
		// The signing screen is started with PRINT_TABLE set to 606.
		assertEquals(606, sign.getIntExtra("PRINT_TABLE", 0));
		// Returning a signature path stores it in SIGNATURE_OTHER, and the summary ends with
		// RESULT_OK.
		shadowOf(collect).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("other_path", "/media/check.jpg"));
		assertEquals("/media/check.jpg", scalar("select SIGNATURE_OTHER from DSD_CHECKING_INVENTORY where DCI_ID=?", transId));
		assertEquals(Activity.RESULT_OK, shadowOf(collect).getResultCode());
		assertTrue(collect.isFinishing());
		// Handing that result back to the check screen closes it as well.
		shadowOf(check).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(check.isFinishing());
		// The upload runs in the background; the test waits until the server holds one check
		// header and its four lines.
		StubServerRule.waitFor(() -> server.server.rows("DSD_CHECKING_INVENTORY_LINE").size() == 4
				&& server.server.rows("DSD_CHECKING_INVENTORY").size() == 1);
	}

	/**
	 * Selects a tab and idles so its list fragment attaches, then reads that fragment, tagged
	 * "tab" plus the index, and returns every adapter item as a String.
	 */
	private static List<String> tabLines(DailySettlementActivity activity, int tab) {
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		host.setCurrentTab(tab);
		shadowOf(activity.getMainLooper()).idle();
		ListAdapter adapter = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + tab)).getListAdapter();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			lines.add((String) adapter.getItem(i));
		}
		return lines;
	}

	/**
	 * Searches the view tree depth-first for a visible tvprint view. It returns null if there is
	 * none, and the caller then fails with a NullPointerException.
	 */
	private static View shownPrintButton(View view) {
		if (view.getId() == R.id.tvprint && view.getVisibility() == View.VISIBLE) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownPrintButton(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void dailySettlementShowsTheDaysGoodsPaymentsAndMoneyAndPrints() throws Exception {
		signInAndDownload("PL001");
		// Stamping the transaction line with the current time places it on today's settlement.
		String now = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
		// Adds a type 5201 line of 3 units of P001 on stack 11. After updateTransactionLines runs
		// on T1, the goods tab shows 入库 3 and 现有 12.
		DB_DSDShipTrans.insertTransLine("T1", 5201, "4401", 1, 11, "P001", 1, 2001, 3, now, "1001", "1", "1");
		DsdDbAccess.updateTransactionLines("T1");
		// Only receipts R001 and R003 are moved to today, so the payment tab lists SK001 and SK003
		// and the money tab totals 12.50 + 20.00 = 32.50.
		SelberexDBApplication.getDataProvider().execute("update DSD_CASH_RECEIPTS_ALL set RECEIPT_DATE=datetime('now') where RECEIPT_ID in ('R001','R003')");

		DailySettlementActivity activity = Robolectric.buildActivity(DailySettlementActivity.class).setup().get();
		assertEquals("可乐 箱 入库 3 退货 0 现有 12", tabLines(activity, 0).get(0));
		assertEquals("[沪A12345, SK001 华联超市 代收货款 12.5, SK003 华联超市 代付运费 20]", tabLines(activity, 1).toString());
		assertEquals("[代收货款 12.50, 代付运费 20.00, 合计 32.50]", tabLines(activity, 2).toString());

		shownPrintButton(activity.getWindow().getDecorView()).performClick();
		// BluetoothPrinter.received holds the printed documents; the last one is this print.
		List<String> printed = BluetoothPrinter.received();
		String doc = printed.get(printed.size() - 1);
		assertTrue(doc, doc.startsWith("销售收款汇总") && doc.contains("车辆: 沪A12345") && doc.contains("合计: 32.5"));
	}

	@Test
	public void checkAndSettlementNeedATruck() throws Exception {
		// Signing in with no truck makes both screens close with a toast.
		signInAndDownload(null);
		// Only create() is run, since the screen finishes in onCreate.
		Activity check = Robolectric.buildActivity(DsdInventeryCheckActivity.class).create().get();
		assertTrue(check.isFinishing());
		assertEquals(check.getString(R.string.dsd_no_truckinfo), ShadowToast.getTextOfLatestToast());
		Activity settlement = Robolectric.buildActivity(DailySettlementActivity.class).create().get();
		assertTrue(settlement.isFinishing());
		assertEquals(settlement.getString(R.string.dsd_no_truck_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void receivablesShowEachCustomersNameAddressContactAndVisitResult() {
		// No customer name is set, so the row's name view shows an empty string.
		DsdCustomerInfo info = new DsdCustomerInfo();
		info.setCustomerAddr("长宁路1号");
		info.setContactName("王经理");
		info.setVisitResult("已收款");
		ArrayList<DsdCustomerInfo> list = new ArrayList<DsdCustomerInfo>();
		list.add(info);
		// The row is built with no convertView and no parent.
		View row = new ReceivablesAdapter(RuntimeEnvironment.getApplication(), list).getView(0, null, null);
		assertEquals("", ((TextView) row.findViewById(R.id.collections_item_customer_name)).getText().toString());
		assertEquals("长宁路1号", ((TextView) row.findViewById(R.id.tv_collections_item_address)).getText().toString());
		assertEquals("王经理", ((TextView) row.findViewById(R.id.tv_collections_item_contant_name)).getText().toString());
		assertEquals("已收款", ((TextView) row.findViewById(R.id.tv_collections_item_remark)).getText().toString());
	}
}
