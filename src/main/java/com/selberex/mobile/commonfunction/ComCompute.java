/*
 * Formats today's date and counts whole days between two date strings, both with the yyyy-MM-dd
 * pattern.
 */
package com.selberex.mobile.commonfunction;

import com.selberex.mobile.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 日期计算
 */
public class ComCompute {

	private static final String DAY = "yyyy-MM-dd";

	/** 今天,yyyy-MM-dd */
	public static String getTodayDate() {
		return DateUtil.getFormatTime(DAY);
	}

	/**
	 * 从from到to的天数(to在后为正),按yyyy-MM-dd解析日期部分
	 */
	public static long compareDate(String from, String to) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.getDefault());
		// Only the first ten characters after trimming are parsed, so a value with a time suffix
		// counts as its date alone. A shorter string throws StringIndexOutOfBoundsException.
		long diff = format.parse(to.trim().substring(0, DAY.length())).getTime()
				- format.parse(from.trim().substring(0, DAY.length())).getTime();
		// Rounding rather than truncating absorbs a 23-hour or 25-hour day across a
		// daylight-saving change. For example, 23 hours is about 0.958 days, which rounds to 1.
		return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
	}
}
