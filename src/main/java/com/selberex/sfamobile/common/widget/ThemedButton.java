/*
 * A Button subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 使用主题颜色的按钮
 */
public class ThemedButton extends Button {

	public ThemedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
