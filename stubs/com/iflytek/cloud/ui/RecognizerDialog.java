/*
 * Stand-in for the iFlytek speech SDK (MSC), a speech service that can't be had here: dictation is typed
 * into a plain dialog and handed back in the SDK's result form. Only the members the app calls.
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {

	private final Context context;
	private final Map<String, String> params = new HashMap<String, String>();
	private RecognizerDialogListener listener;
	private int sn;

	public RecognizerDialog(Context context, InitListener initListener) {
		this.context = context;
		if (initListener != null) {
			initListener.onInit(0);
		}
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** the typed words come back as one IAT result: {"sn":n,"ls":true,"ws":[{"cw":[{"w":words}]}]} */
	public void show() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("语音输入").setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String words = input.getText().toString();
						if (listener == null) {
							return;
						}
						if (words.length() == 0) {
							listener.onError(new SpeechError(10118, "no speech"));
							return;
						}
						JSONObject cw = new JSONObject();
						cw.put("w", words);
						JSONObject ws = new JSONObject();
						ws.put("cw", new JSONArray().fluentAdd(cw));
						JSONObject result = new JSONObject();
						result.put("sn", ++sn);
						result.put("ls", true);
						result.put("ws", new JSONArray().fluentAdd(ws));
						listener.onResult(new RecognizerResult(result.toJSONString()), true);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
