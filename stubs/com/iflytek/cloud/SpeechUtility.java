/*
 * Stand-in for the iFlytek speech SDK (MSC), a speech service that can't be had here: dictation is typed
 * into a plain dialog and handed back in the SDK's result form. Only the members the app calls.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
