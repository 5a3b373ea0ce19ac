package com.selberex.sfamobile.common.media.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 语音输入:听写一句话,识别出的文字放进输入框。
 * 用设备自带的语音识别服务(SpeechRecognizer)听写;讯飞语音服务无法获得。
 */
public class USCXFRecognizer implements RecognitionListener {

	private final Context mContext;
	private final EditText mTarget;
	private SpeechRecognizer mRecognizer;

	public USCXFRecognizer(Context context, EditText target) {
		mContext = context;
		mTarget = target;
	}

	/** 开始听写 */
	public void getRecognizerData() {
		if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
			return;
		}
		if (mRecognizer == null) {
			mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
			mRecognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		mRecognizer.startListening(intent);
	}

	public void cleanRecognizerObject() {
		if (mRecognizer != null) {
			mRecognizer.destroy();
			mRecognizer = null;
		}
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (texts != null && !texts.isEmpty()) {
			mTarget.setText(texts.get(0));
			mTarget.setSelection(mTarget.length());
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onError(int error) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
