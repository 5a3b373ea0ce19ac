/*
 * Stand-in for the iFlytek speech SDK (MSC), a speech service that can't be had here: dictation is typed
 * into a plain dialog and handed back in the SDK's result form. Only the members the app calls.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	public SpeechError(int code, String description) {
		super(description);
	}
}
