/*
 * An ImageView subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 使用主题颜色的图片
 */
public class ThemedImageView extends ImageView {

	public ThemedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
