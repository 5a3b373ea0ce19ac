package com.selberex.sfamobile.newrouteedit;

import android.app.Application;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.StubServerRule;

/** signs in as the seed user and runs the first download, as the home page does */
final class RouteTestSupport {

	static Application signInAndDownload() throws Exception {
		Application app = StubServerRule.signInAndDownload();
		// only the customers of the routes' seed, whatever other modules seed
		SelberexDBApplication.getDataProvider().execute("delete from CUSTOMERS where ID not like '330_'");
		return app;
	}

	static void execute(String sql, Object... args) {
		SelberexDBApplication.getDataProvider().execute(sql, args);
	}

	static String scalar(String sql, String... args) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, args);
	}
}
