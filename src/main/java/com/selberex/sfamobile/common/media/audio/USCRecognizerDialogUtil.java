package com.selberex.sfamobile.common.media.audio;

import android.app.Activity;
import android.widget.EditText;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.selberex.sfamobile.visit.activity.JsonParser;

/**
 * 语音听写:识别出的文字追加到输入框
 */
public class USCRecognizerDialogUtil {

	private final Activity mActivity;
	private final EditText mEditText;

	public USCRecognizerDialogUtil(Activity activity, Object config, EditText editText, Object listener) {
		mActivity = activity;
		mEditText = editText;
	}

	public void showVoiceDialog() {
		RecognizerDialog dialog = new RecognizerDialog(mActivity, null);
		dialog.setParameter("language", "zh_cn");
		dialog.setListener(new RecognizerDialogListener() {
			private final StringBuilder result = new StringBuilder("[");

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				result.append(results.getResultString()).append(isLast ? "]" : ",");
				if (isLast) {
					mEditText.append(JsonParser.parseIatResult(result.toString()));
				}
			}

			@Override
			public void onError(SpeechError error) {
			}
		});
		dialog.show();
	}
}
