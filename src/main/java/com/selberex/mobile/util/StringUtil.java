/*
 * String helpers: a blank check, lenient number parsing with defaults, UUIDs and escaping for LIKE
 * patterns.
 */
package com.selberex.mobile.util;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		// Strings of only whitespace count as empty.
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
			// Catching Exception covers both bad text and null input: " 42 " gives 42, while "4.2"
			// or null gives def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static long toLong(String str) {
		return toLong(str, 0);
	}

	/** 转换失败时返回def */
	public static long toLong(String str, long def) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 转换失败时返回def */
	public static float toFloat(String str, float def) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 转义LIKE查询里的通配符(/为转义字符,与escape '/'一起使用)
	 */
	public static String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return null;
		}
		// Slashes are doubled first so the escapes added after them are not doubled again; "50%_a"
		// becomes "50/%/_a". A single quote is doubled for the SQL literal.
		return keyWord.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]")
				.replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
	}
}
