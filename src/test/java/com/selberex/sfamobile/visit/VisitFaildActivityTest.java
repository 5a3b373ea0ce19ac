/*
 * Runs a failed-visit report for customer 3101 from start to finish. The test picks the second
 * reason in the spinner, dictates a text through the dialog and submits with menu item 0. It then
 * checks the local VISITS and last-review rows and what the stub server received. The customer is
 * passed as a serializable extra under the activity's own key.
 */
package com.selberex.sfamobile.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.visit.activity.VisitFaildActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitFaildActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void failedVisitStoresReasonAndDictatedTextAndUploadsIt() throws Exception {
		Application app = VisitTests.signInAndDownload();
		Intent intent = new Intent(app, VisitFaildActivity.class)
				.putExtra(VisitFaildActivity.VISIT_CUSTOMERINFO, DB_Customers.queryCustomerByID("3101"));
		VisitFaildActivity activity = Robolectric.buildActivity(VisitFaildActivity.class, intent).setup().get();

		Spinner reasons = activity.findViewById(R.id.sp_visit_reason);
		// The two reasons come from the downloaded seed, and index 1 is stored as reason 8002, as
		// asserted after saving.
		assertEquals(2, reasons.getCount());
		reasons.setSelection(1);
		// Idling lets the spinner's selection callback run before the dictation step.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// The dictation dialog's positive button copies its text into the failure field.
		activity.findViewById(R.id.iv_visit_vedio).performClick();
		AlertDialog dictation = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dictation).getView()).setText("店铺装修");
		dictation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("店铺装修", ((EditText) activity.findViewById(R.id.et_visit_fiald)).getText().toString());

		shadowOf(activity).clickMenuItem(0);
		assertTrue(activity.isFinishing());
		assertEquals("8002", VisitTests.scalar("select REASON_ID from VISITS where CUSTOMER_ID='3101'"));
		assertEquals("店铺装修", VisitTests.scalar("select CallResult from CUSTOMER_CALL_REVIEW_LASTTIME where CUSTOMERID='3101'"));
		// The upload runs in the background; the test waits until status 201 is set, then expects
		// 4253, the dictated call result and one review row on the server.
		StubServerRule.waitFor(() -> VisitTests.status(app, 201) != 0);
		assertEquals(4253, VisitTests.status(app, 201));
		assertEquals("店铺装修", server.server.rows("VISITS").get(0).getString("CALL_RESULT"));
		assertEquals(1, server.server.rows("CUSTOMER_CALL_REVIEW").size());
	}
}
