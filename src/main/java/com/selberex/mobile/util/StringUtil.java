package com.selberex.mobile.util;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	/**
	 * 转换失败时返回def
	 */
	public static int toInt(String str, int def) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
