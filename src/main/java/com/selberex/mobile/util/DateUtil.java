/*
 * Date formatting and comparison helpers; each call builds a fresh SimpleDateFormat in the default
 * locale.
 */
package com.selberex.mobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/** 当前时间按pattern格式化 */
	public static String getFormatTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String date2Str(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
	}

	/**
	 * first是否早于second(都按pattern解析);无法解析时返回false
	 */
	public static boolean compareDefferences(String first, String second, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			// before is strict, so equal times return false, the same result as an unparseable
			// string.
			return format.parse(first).before(format.parse(second));
		} catch (ParseException e) {
			return false;
		}
	}
}
