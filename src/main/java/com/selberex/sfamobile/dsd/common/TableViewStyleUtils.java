/*
 * Colors a table view by passing the highlight theme color, white and a light red to setColors.
 */
package com.selberex.sfamobile.dsd.common;

import android.content.Context;
import android.graphics.Color;

import com.selberex.sfamobile.common.entity.ThemeObject;
import com.selberex.sfamobile.common.util.ThemeColorUtils;

import selberex.mobile.android.core.ui.tableview.UIBaseTableView;

/**
 * 单据表格的样式:表头用主题色,差异格用浅红
 */
public class TableViewStyleUtils {

	public static void createOrderTableStyle(Context context, UIBaseTableView tableView) {
		// The map from loadThemeConfig always holds THEME_HIGHLIGHT, so theme is never null here
		// and parseColor gets a valid hex string.
		ThemeObject theme = ThemeColorUtils.loadThemeConfig(null).get(ThemeColorUtils.THEME_HIGHLIGHT);
		tableView.setColors(Color.parseColor(theme.getColorFirst()), Color.WHITE, Color.parseColor("#FFCDD2"));
	}
}
