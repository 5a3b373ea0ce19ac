package com.selberex.sfamobile.dsd;

import android.app.Application;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.sfamobile.StubServerRule;

/**
 * Signs in as the seed user and downloads the van sales data, with a plan selected.
 */
class DsdTestSupport {

	static Application signInAndDownload(String selectedPlan) throws Exception {
		Application app = StubServerRule.signInAndDownload();
		SharedPreferenceProvider.setDSDPlan(app, selectedPlan, null, null);
		return app;
	}

	static String scalar(String sql, String... args) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, args);
	}

	/** waits out the fast double click guard */
	static void pause() throws InterruptedException {
		Thread.sleep(550);
	}
}
