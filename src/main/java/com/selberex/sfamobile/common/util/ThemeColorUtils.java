/*
 * Maps theme numbers to colors. loadThemeObject falls back to the highlight entry, so it returns a
 * non-null ThemeObject for any number.
 */
package com.selberex.sfamobile.common.util;

import android.content.Context;

import com.selberex.sfamobile.common.entity.ThemeObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的主题颜色配置
 */
public class ThemeColorUtils {

	/** 输入框获得焦点时的高亮色 */
	public static final int THEME_HIGHLIGHT = 11;

	/** 表格显示栏的文字色 */
	public static final int THEME_TABLE_TEXT = 4;

	/**
	 * 主题编号到颜色的配置,不会返回null
	 */
	public static Map<Integer, ThemeObject> loadThemeConfig(Object config) {
		// A new map is built on every call, so callers may change it without affecting other
		// callers.
		Map<Integer, ThemeObject> map = new HashMap<Integer, ThemeObject>();
		map.put(THEME_HIGHLIGHT, new ThemeObject("#1E88E5"));
		map.put(THEME_TABLE_TEXT, new ThemeObject("#333333"));
		return map;
	}

	/** 主题编号的颜色,没有配置时用高亮色 */
	public static ThemeObject loadThemeObject(Context context, int theme, Object config) {
		Map<Integer, ThemeObject> map = loadThemeConfig(config);
		// Example: theme 7 is not a key, so the highlight color #1E88E5 is returned.
		return map.containsKey(theme) ? map.get(theme) : map.get(THEME_HIGHLIGHT);
	}
}
