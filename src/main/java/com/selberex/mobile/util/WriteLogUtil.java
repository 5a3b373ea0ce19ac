/*
 * Writes text to a file as UTF-8, replacing any existing content.
 */
package com.selberex.mobile.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 写文件
 */
public class WriteLogUtil {

	/** 以UTF-8写入(覆盖)文件 */
	public static void Save2UTF8(String path, String text) {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			try {
				out.write(text);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Failures are logged, not thrown, so the caller carries on either way.
			DebugUtil.eLog("WriteLogUtil", "cannot write " + path + ": " + e);
		}
	}
}
