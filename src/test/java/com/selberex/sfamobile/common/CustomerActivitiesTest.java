/*
 * Tests the customer detail and customer edit screens after a sign-in and download through
 * VisitTests rather than through the rule's own helper. The detail test adds a last-visit row by
 * SQL before opening the screen. The new-customer test saves twice, first with an empty name and
 * then with a filled one, and reads the stored id back through VisitTests.scalar.
 */
package com.selberex.sfamobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.customer.CustomerDetailsActivity;
import com.selberex.sfamobile.common.customer.CustomerReviseActivity;
import com.selberex.sfamobile.visit.VisitTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivitiesTest {

	/**
	 * The stub server must run for the sign-in and download to succeed.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void detailShowsTheCustomerAndItsLastVisit() throws Exception {
		Application app = VisitTests.signInAndDownload();
		// The last-visit row for customer 3102 is inserted after the sync, so the sync cannot
		// overwrite it.
		SelberexDBApplication.getDataProvider().execute("insert into CUSTOMER_CALL_REVIEW_LASTTIME values ('3102','2026-12-01','已下单')");
		CustomerDetailsActivity activity = Robolectric.buildActivity(CustomerDetailsActivity.class,
				new Intent(app, CustomerDetailsActivity.class).putExtra("select_customer_id", 3102L)).setup().get();
		assertEquals("好又多便利店", ((TextView) activity.findViewById(R.id.customer_detail_name)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.customer_detail_last_visit)).getText().toString().endsWith("2026-12-01 已下单"));
	}

	@Test
	public void newCustomerNeedsANameAndIsStoredWithANumericId() throws Exception {
		Application app = VisitTests.signInAndDownload();
		CustomerReviseActivity activity = Robolectric.buildActivity(CustomerReviseActivity.class,
				new Intent(app, CustomerReviseActivity.class).putExtra("customer_revise_type", true)).setup().get();
		// Menu item 0 saves. With the name empty the screen stays open and shows the
		// customer_name_empty toast.
		shadowOf(activity).clickMenuItem(0);
		assertFalse(activity.isFinishing());
		assertEquals(app.getString(R.string.customer_name_empty), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.customer_revise_name)).setText("新开小卖部");
		shadowOf(activity).clickMenuItem(0);
		assertTrue(activity.isFinishing());
		String id = VisitTests.scalar("select ID from CUSTOMERS where NAME='新开小卖部'");
		// The stored id begins with 1001 and parses as a positive long.
		assertTrue(id.startsWith("1001") && Long.parseLong(id) > 0);
	}
}
