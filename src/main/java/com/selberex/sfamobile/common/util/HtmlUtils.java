/*
 * Strips markup: null gives "", and trim drops the trailing line breaks that paragraph tags leave
 * behind.
 */
package com.selberex.sfamobile.common.util;

import android.text.Html;

/**
 * HTML文字处理
 */
public class HtmlUtils {

	/** 去掉HTML标记后的文字 */
	public static String html2Text(String html) {
		return html == null ? "" : Html.fromHtml(html).toString().trim();
	}
}
