package com.selberex.mobile;

import android.app.Application;

import com.selberex.mobile.dbbase.DataProvider;

/**
 * 共用的Application基类,持有本地数据库
 */
public class SelberexDBApplication extends Application {

	private static DataProvider dataProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		dataProvider = new DataProvider(this);
	}

	public static DataProvider getDataProvider() {
		return dataProvider;
	}
}
