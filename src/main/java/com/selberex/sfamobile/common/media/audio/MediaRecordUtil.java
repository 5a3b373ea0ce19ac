package com.selberex.sfamobile.common.media.audio;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 录音文件的处理
 */
public class MediaRecordUtil {

	public MediaRecordUtil(Context context) {
	}

	/** 文件内容的Base64;读不到时为null */
	public String formatBase64(String path) {
		try {
			return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
