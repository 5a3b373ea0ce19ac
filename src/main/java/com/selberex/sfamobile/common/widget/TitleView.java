/*
 * A TextView subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 页卡的标题
 */
public class TitleView extends TextView {

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
