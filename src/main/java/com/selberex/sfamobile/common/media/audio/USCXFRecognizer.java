package com.selberex.sfamobile.common.media.audio;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

/**
 * 语音输入:用讯飞的听写对话框(USCRecognizerDialogUtil)听写,识别出的文字放进输入框。
 */
public class USCXFRecognizer {

	private final USCRecognizerDialogUtil mDialog;

	public USCXFRecognizer(Context context, EditText target) {
		mDialog = new USCRecognizerDialogUtil((Activity) context, null, target, null);
	}

	/** 开始听写 */
	public void getRecognizerData() {
		mDialog.showVoiceDialog();
	}

	/** 听写对话框没有要释放的 */
	public void cleanRecognizerObject() {
	}
}
