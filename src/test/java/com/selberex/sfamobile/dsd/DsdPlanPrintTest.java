/*
 * Robolectric tests of the plan-editing web page, the signature screen with printing, and the
 * charge-against-revenue summary, each on a signed-in, downloaded database from DsdTestSupport.
 * The web tests call the page's JavaScript bridge by reflection, as page script would, then check
 * views, toasts and whether the screen finishes. Printing is checked through the documents
 * BluetoothPrinter.received() recorded and the header's PRINTED_COUNT.
 */
package com.selberex.sfamobile.dsd;

import static com.selberex.sfamobile.dsd.DsdTestSupport.pause;
import static com.selberex.sfamobile.dsd.DsdTestSupport.signInAndDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.dsd.db.DB_DSDShipTrans;
import com.selberex.sfamobile.dsd.entity.DSDChargeAgainstRevenue;
import com.selberex.sfamobile.dsd.entity.PrintLoadCarObject;
import com.selberex.sfamobile.dsd.inventery.activity.DSDChargeAgainstRevenueActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DSDEditPlanActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DsdSignatureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import printer.BluetoothPrinter;

@RunWith(RobolectricTestRunner.class)
public class DsdPlanPrintTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void editPlanLoadsTheModulePageWithCookiesAndItsBridgeReachesTheApp() throws Exception {
		signInAndDownload("PL001");
		DSDEditPlanActivity activity = Robolectric.buildActivity(DSDEditPlanActivity.class).setup().get();
		// The page is loaded from the stub server's base URL, and the signed-in user's cookie must
		// be set for that same URL.
		String url = server.server.getUrl() + "dsd/plan.html";
		WebView web = (WebView) activity.findViewById(R.id.planWV);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(url).contains("userid=1001"));
		// Fetching the page directly shows that its script calls the bridge's downloadPlan.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("controlJS.downloadPlan()"));
		}

		// The bridge is registered under the name controlJS, the name the page script uses.
		Object bridge = shadowOf(web).getJavascriptInterface("controlJS");
		call(bridge, "visiabe");
		// Idling runs whatever the bridge posted to the main thread before the button's visibility
		// is read.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_upload_data).getVisibility());
		// the page calls the bridge on a thread of its own
		Method toast = bridge.getClass().getMethod("toastShow", String.class);
		toast.setAccessible(true);
		Thread page = new Thread(() -> {
			try {
				toast.invoke(bridge, "计划已保存");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		page.start();
		page.join();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("计划已保存", ShadowToast.getTextOfLatestToast());
		call(bridge, "downloadPlan");
		// downloadPlan finishes the activity asynchronously, so the test polls isFinishing.
		StubServerRule.waitFor(activity::isFinishing);
	}

	private static void call(Object bridge, String name) throws Exception {
		// Looks up a public no-argument bridge method by name; setAccessible lets the call through
		// even when the bridge's class is not public.
		Method m = bridge.getClass().getMethod(name);
		m.setAccessible(true);
		m.invoke(bridge);
	}

	@Test
	public void signatureIsRequiredSavedReturnedAndPrinted() throws Exception {
		signInAndDownload("PL001");
		// A transaction T1 with one line for P003 in stack 11 is written directly, so the screen
		// has something to print.
		DB_DSDShipTrans.insertTransHeader("T1", 5201, 1, "2026-12-17 09:00:00", "1001", "1", "1");
		DB_DSDShipTrans.insertTransLine("T1", 5201, "4401", 1, 11, "P003", 1, 2002, 6, "2026-12-17 09:00:00", "1001", "1", "1");
		Intent intent = new Intent().putExtra("other", true).putExtra("printObject", new PrintLoadCarObject("T1"))
				.putExtra("trans_id", "T1").putExtra("PRINT_TABLE", 600);
		DsdSignatureActivity activity = Robolectric.buildActivity(DsdSignatureActivity.class, intent).setup().get();

		// Saving before anyone has signed only toasts and keeps the screen open.
		shadowOf(activity).clickMenuItem(2);
		assertEquals(activity.getString(R.string.Ask_each_other_to_sign), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Each pause keeps the double-click guard from dropping the next click.
		pause();
		activity.findViewById(R.id.btnSave).performClick();
		pause();
		activity.findViewById(R.id.dsd_btn_print).performClick();
		shadowOf(activity.getMainLooper()).idle();
		List<String> printed = BluetoothPrinter.received();
		// Takes the last document sent to the printer. It holds the T1 header, a line per stack
		// and the signature file name, and printing raises PRINTED_COUNT to 1.
		String doc = printed.get(printed.size() - 1);
		assertTrue(doc, doc.startsWith("入库单\n单号: T1\n"));
		assertTrue(doc, doc.contains("1号柜  矿泉水  6瓶"));
		assertTrue(doc, doc.contains("otherSignature.jpg"));
		assertEquals("1", DsdTestSupport.scalar("select PRINTED_COUNT from DSD_SHIP_TRANSACTION_HEADERS_ALL where TRANSACTION_HEADER_ID='T1'"));

		// After signing, saving succeeds: result OK, with the path of a non-empty signature file.
		shadowOf(activity).clickMenuItem(2);
		String path = shadowOf(activity).getResultIntent().getStringExtra("other_path");
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void chargeAgainstRevenueTotalsTheTrucksReceiptsPerItem() throws Exception {
		signInAndDownload("PL001");
		DSDChargeAgainstRevenueActivity activity = Robolectric.buildActivity(DSDChargeAgainstRevenueActivity.class).setup().get();
		assertEquals("沪A12345", ((TextView) activity.findViewById(R.id.mTruckTV)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Two receipt items: the first totals 16.2 over its two entries, the second totals 20.0.
		assertEquals(2, list.getAdapter().getCount());
		DSDChargeAgainstRevenue first = (DSDChargeAgainstRevenue) list.getAdapter().getItem(0);
		assertEquals("代收货款", first.getInfo().getName());
		assertEquals(2, first.getList().size());
		assertEquals("16.2", first.getTotalAmount());
		assertEquals("20.0", ((DSDChargeAgainstRevenue) list.getAdapter().getItem(1)).getTotalAmount());
	}

	@Test
	public void chargeAgainstRevenueNeedsAPlanWithATruck() throws Exception {
		signInAndDownload(null);
		// a screen that finishes in onCreate is not resumed
		DSDChargeAgainstRevenueActivity activity = Robolectric.buildActivity(DSDChargeAgainstRevenueActivity.class).create().get();
		// With no selected plan, the screen toasts the unselected-plan message and finishes.
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.dsd_toast_unselected_plan), ShadowToast.getTextOfLatestToast());

		// PL002 is moved to truck id 99. With PL002 selected, the screen refuses with the no-cars
		// message instead.
		SelberexDBApplication.getDataProvider().execute("update DSD_SHIP_PLAN_HEADERS set SHIP_UNIT_ID=99 where SHIP_PLAN_HEADER_ID='PL002'");
		SharedPreferenceProvider.setDSDPlan(activity, "PL002", null, null);
		activity = Robolectric.buildActivity(DSDChargeAgainstRevenueActivity.class).create().get();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.dsd_no_cars_payforother), ShadowToast.getTextOfLatestToast());
	}
}
