package com.selberex.sfamobile.dsd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.dsd.inventery.activity.DSDShipmentPlanActivity;

/**
 * Signs in as the seed user and downloads the van sales data, with a plan selected.
 */
class DsdTestSupport {

	static Application signInAndDownload(String selectedPlan) throws Exception {
		Application app = StubServerRule.signInAndDownload();
		SharedPreferenceProvider.setDSDPlan(app, selectedPlan, null, null);
		return app;
	}

	/** selects a row of the plan list, then starts it with the row's start button */
	static void startPlan(DSDShipmentPlanActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.planListView);
		shadowOf(list).performItemClick(row);
		shadowOf(activity.getMainLooper()).idle();
		list.getAdapter().getView(row, null, list).findViewById(R.id.dsd_plan_start).performClick();
	}

	static String scalar(String sql, String... args) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, args);
	}

	/** waits out the fast double click guard */
	static void pause() throws InterruptedException {
		Thread.sleep(550);
	}
}
