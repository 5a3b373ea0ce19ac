/*
 * A RadioButton subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 使用主题颜色的单选按钮
 */
public class ThemedRadioButton extends RadioButton {

	public ThemedRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
