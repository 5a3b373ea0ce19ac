package com.selberex.sfamobile.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.visit.activity.VisitLineEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import selberex.mobile.android.framework.widget.DragSortListView;

@RunWith(RobolectricTestRunner.class)
public class VisitLineEditActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));

	private VisitLineEditActivity open(Application app) throws Exception {
		// only the customers of the visits' seed, whatever other modules seed
		SelberexDBApplication.getDataProvider().execute("delete from CUSTOMERS where ID not like '310_'");
		for (String[] r : new String[][] { { "3101", "1" }, { "3102", "2" } }) {
			SelberexDBApplication.getDataProvider().execute("insert or replace into VISIT_ROUTE_DETAILS (VISIT_DATE, CUSTOMER_ID,"
					+ " SEQUENCE, IS_MOBILE_UP) values (?,?,?,'1')", new Object[] { day, r[0], r[1] });
		}
		Intent intent = new Intent(app, VisitLineEditActivity.class).putExtra("selectdate", day + " 00:00:00");
		VisitLineEditActivity activity = Robolectric.buildActivity(VisitLineEditActivity.class, intent).setup().get();
		ListView attach = activity.findViewById(R.id.AttachRouteLV);
		StubServerRule.waitFor(() -> activity.getListView().getAdapter() != null && attach.getAdapter() != null);
		return activity;
	}

	/** moves the out-of-plan customer in with its row button */
	private static void addFirstOutOfPlan(VisitLineEditActivity activity) {
		ListView attach = activity.findViewById(R.id.AttachRouteLV);
		attach.getAdapter().getView(0, null, attach).findViewById(R.id.route_customer_move).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reorderedPlanIsSavedSentAndMarkedSent() throws Exception {
		Application app = VisitTests.signInAndDownload();
		VisitLineEditActivity activity = open(app);
		assertNotNull(activity.getSupportActionBar());
		DragSortListView plan = activity.getListView();
		assertEquals(2, plan.getAdapter().getCount());

		addFirstOutOfPlan(activity);
		assertEquals(3, plan.getAdapter().getCount());
		plan.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		plan.layout(0, 0, 480, 800);
		View last = plan.getChildAt(2);
		plan.getOnItemLongClickListener().onItemLongClick(plan, plan.getChildAt(0), 0, 0);
		plan.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, last.getTop() + 5, 0));

		SystemClock.sleep(600);
		shadowOf(activity).clickMenuItem(0);
		StubServerRule.waitFor(() -> VisitTests.status(app, 214) != 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals("3102,3103,3101", VisitTests.scalar("select group_concat(CUSTOMER_ID) from (select CUSTOMER_ID"
				+ " from VISIT_ROUTE_DETAILS where VISIT_DATE=? order by SEQUENCE)", day));
		assertEquals("0", VisitTests.scalar("select count(*) from VISIT_ROUTE_DETAILS where IS_MOBILE_UP='0'"));
		assertEquals(3, server.server.rows("VISIT_ROUTE_DETAILS").size());
	}

	@Test
	public void leavingWithChangesAsksFirst() throws Exception {
		Application app = VisitTests.signInAndDownload();
		VisitLineEditActivity activity = open(app);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());

		activity = open(app);
		addFirstOutOfPlan(activity);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.ROUTE_CANCEL_BEFORE_SAVE_CHANGE), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
