/*
 * Checks the sub-target list opened during a visit. With no active call the activity finishes
 * during create. With a call started for customer 3101 it lists two targets, whose status icons
 * change after one target's KPI page is completed. mark() renders a row and returns the drawable
 * resource behind its status image, so icons can be compared by id. The controller is kept so the
 * activity can be paused and resumed to refresh the marks.
 */
package com.selberex.sfamobile.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.visit.activity.NewKPIPageActivity;
import com.selberex.sfamobile.visit.activity.SubMeasureListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubMeasureListActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Builds a fresh row view for the position, so the mark reflects the adapter's current data
	 * rather than a stale child.
	 */
	private static int mark(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.tv_collect_status)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void subTargetsShowTheirDoneMarksAndLeadToTheKpiInput() throws Exception {
		Application app = VisitTests.signInAndDownload();
		Intent intent = new Intent(app, SubMeasureListActivity.class).putExtra("selectMeasureListID", "3901");
		// Clearing any leftover call leaves the activity without a visit, so it finishes during
		// create.
		CallProcessControl.clear();
		assertTrue(Robolectric.buildActivity(SubMeasureListActivity.class, intent).create().get().isFinishing());

		// Starting a call for 3101 with list id 3901 gives the activity the visit context it needs
		// to list targets.
		CallProcessControl.startCall(app, "01", DB_Customers.queryCustomerByID("3101"), "3901");
		ActivityController<SubMeasureListActivity> controller = Robolectric.buildActivity(SubMeasureListActivity.class,
				intent).setup();
		ListView list = controller.get().getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(R.drawable.task_07, mark(list, 0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent kpi = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(NewKPIPageActivity.class.getName(), kpi.getComponent().getClassName());
		NewKPIPageActivity page = Robolectric.buildActivity(NewKPIPageActivity.class, kpi).setup().get();
		page.findViewById(R.id.kpi_page_done).performClick();
		assertTrue(page.isFinishing());

		// Pausing and resuming reloads the list, so the first target now shows the done icon while
		// the second keeps its earlier one.
		controller.pause().resume();
		assertEquals(R.drawable.task_22, mark(list, 0));
		assertEquals(R.drawable.task_07, mark(list, 1));
	}
}
