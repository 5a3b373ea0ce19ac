/*
 * Robolectric tests of the van-sales visit line. With a started plan it lists the day's customers,
 * and each row's popup menu opens details, receivables, key information, failed visit, normal and
 * check visits, and navigation. The helpers share the application and activity fields. signIn
 * seeds today's line, open stores a plan in preferences and calls show to build the screen, choose
 * taps row 0 and then a popup entry, and next asserts and returns the next started intent. Without
 * a started plan the screen refuses or sends the user to the plan list.
 */
package com.selberex.sfamobile.dsd;

import static com.selberex.sfamobile.dsd.DsdTestSupport.scalar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.customer.CustomerDetailsActivity;
import com.selberex.sfamobile.common.media.camera.CameraActivity;
import com.selberex.sfamobile.dsd.inventery.activity.DSDShipmentPlanActivity;
import com.selberex.sfamobile.dsd.visit.activity.DSDReceivablesActivity;
import com.selberex.sfamobile.dsd.visit.activity.DsdVisitLineActivity;
import com.selberex.sfamobile.dsd.visit.fragment.DsdVisitMapFrament;
import com.selberex.sfamobile.visit.VisitLineActivityTest;
import com.selberex.sfamobile.visit.activity.KeyMessageActivity;
import com.selberex.sfamobile.visit.activity.SubMeasureListActivity;
import com.selberex.sfamobile.visit.activity.VisitBackNewActivity;
import com.selberex.sfamobile.visit.activity.VisitFaildActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DsdVisitLineTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private Application app;
	private DsdVisitLineActivity activity;

	private void signIn() throws Exception {
		VisitLineActivityTest.signInWithTodaysLine(server.server);
		// app is only set here, so signIn must run before open or show.
		app = RuntimeEnvironment.getApplication();
	}

	private DsdVisitLineActivity open(String plan) throws Exception {
		SharedPreferenceProvider.setDSDPlan(app, plan, null, null);
		return show();
	}

	private DsdVisitLineActivity show() {
		// The MODULE_NAME extra becomes the screen's title.
		Intent intent = new Intent(app, DsdVisitLineActivity.class).putExtra(SFAApplication.MODULE_NAME, "车销");
		activity = Robolectric.buildActivity(DsdVisitLineActivity.class, intent).setup().get();
		// Idle so that work posted while the screen sets up has run before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** taps the first row, then an entry of its popup menu */
	private void choose(int entry) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Taps position 0 with a freshly inflated row view. The popup is taken as the
		// application's latest popup window, so each choose needs its own tap.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(entry).performClick();
	}

	private Intent next(Class<?> type) {
		// Each call takes the next started intent off the queue, so screens are checked once and
		// in the order they were started.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void withoutAStartedPlanTheLineLeadsToThePlanList() throws Exception {
		signIn();
		// With no plan, the screen toasts and finishes.
		open(null);
		assertEquals(app.getString(R.string.dsd_toast_unselected_plan), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// PL001 is selected but not started. The dialog's positive button opens the plan list and
		// finishes this screen.
		open("PL001");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dsd_toast_unstart_plan), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(DSDShipmentPlanActivity.class);
		assertTrue(activity.isFinishing());

		// PL004 is closed. Its dialog's negative button just finishes the screen.
		open("PL004");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dsd_toast_stop_plan), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void daysCustomersOpenTheirScreensAndStartNormalAndCheckVisits() throws Exception {
		signIn();
		// rows by date: PL004 (closed), PL001, ...
		DsdTestSupport.startPlan(Robolectric.buildActivity(DSDShipmentPlanActivity.class).setup().get(), 1);
		show();
		assertEquals("车销", activity.getTitle().toString());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Two customers are on the day's line.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("好又多便利店", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.collections_item_customer_name)).getText().toString());

		choose(R.id.visitline_prop_detail);
		// The detail screen takes the customer id as a long, while receivables takes it as a
		// string.
		assertEquals(3102L, next(CustomerDetailsActivity.class).getLongExtra("select_customer_id", 0));
		choose(R.id.visitline_prop_receivables);
		Intent receivables = next(DSDReceivablesActivity.class);
		assertEquals("3102", receivables.getStringExtra("customer_id"));
		Activity screen = Robolectric.buildActivity(DSDReceivablesActivity.class, receivables).setup().get();
		// The receivables list is the first child of the content view.
		ListView rows = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("李店长", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_collections_item_contant_name)).getText().toString());
		choose(R.id.key_information);
		assertEquals("好又多便利店", next(KeyMessageActivity.class).getStringExtra("key_customer_name"));
		choose(R.id.visitline_prop_faild);
		assertEquals("3102", ((Customers) next(VisitFaildActivity.class).getSerializableExtra("visit_fiald_customer")).getID());

		// a normal visit: check-in photo, then the DSD measure list, then the summary
		choose(R.id.visitline_prop_normal);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		// The visit record exists as soon as the camera starts; its type and mode concatenate to
		// 07.
		String visitId = CallProcessControl.getCallModel().getVisitID();
		assertEquals("07", scalar("select VISIT_TYPE||VISIT_MODE from VISITS where VISIT_ID=?", visitId));
		// A null result intent with RESULT_OK is enough for the check-in to go on.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult measures = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SubMeasureListActivity.class.getName(), measures.intent.getComponent().getClassName());
		// A normal visit then opens measure list 3932, and its OK result leads to the summary with
		// back set to 1.
		assertEquals("3932", measures.intent.getStringExtra("selectMeasureListID"));
		shadowOf(activity).receiveResult(measures.intent, Activity.RESULT_OK, null);
		assertEquals(1, next(VisitBackNewActivity.class).getIntExtra("back", 0));

		// a check visit goes from the check-in straight to the summary
		choose(R.id.visitline_prop_unnormal);
		camera = shadowOf(activity).getNextStartedActivityForResult();
		// A check visit has visit model '3' and skips the measure list.
		assertEquals('3', CallProcessControl.getCallModel().getVisitModel());
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		next(VisitBackNewActivity.class);

		// navigation without the Baidu Map app shows the day's customers on the in-app map
		choose(R.id.visitline_prop_navigation);
		// Item 1 of the navigation chooser selects the in-app map.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mFragment instanceof DsdVisitMapFrament);
		// Two overlays for the day's two customers.
		assertEquals(2, ((MapView) activity.mFragment.getView()).getMap().getOverlays().size());
	}
}
