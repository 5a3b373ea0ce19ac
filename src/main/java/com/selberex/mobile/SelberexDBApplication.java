/*
 * Holds the database provider, the application context and the media directory path in static
 * fields that onCreate fills in. Every static accessor here returns null until Android has created
 * the application.
 */
package com.selberex.mobile;

import android.app.Application;
import android.content.Context;

import com.selberex.mobile.dbbase.DataProvider;

import java.io.File;

/**
 * 共用的Application基类,持有本地数据库
 */
public class SelberexDBApplication extends Application {

	/** 媒体文件目录(照片、录音的Base64内容,文件名为媒体ID) */
	public static String DirectoryMedia;

	private static DataProvider dataProvider;
	private static Context rootContext;

	@Override
	public void onCreate() {
		super.onCreate();
		rootContext = getApplicationContext();
		dataProvider = new DataProvider(this);
		// Set after the provider is built, so the media path is ready by the time onCreate
		// returns.
		DirectoryMedia = mediaDirectory("media");
	}

	/**
	 * Creates the named subdirectory under the app's private files directory if it is missing, and
	 * returns its absolute path. Subclasses may override it.
	 */
	protected String mediaDirectory(String name) {
		File dir = new File(getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static Context getRootContext() {
		return rootContext;
	}

	public static DataProvider getDataProvider() {
		return dataProvider;
	}

	/** 当前用户:与SFAApplication.getUser_2()是同一个 */
	public static com.selberex.mobile.entity.UserInfo getUser_2() {
		return com.selberex.sfamobile.SFAApplication.getUser_2();
	}
}
