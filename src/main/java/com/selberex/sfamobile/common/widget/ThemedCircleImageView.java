/*
 * Adds nothing to CircleImageView, so it keeps the circular clipping; only the XML-inflation
 * constructor exists.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 使用主题颜色的圆形图片
 */
public class ThemedCircleImageView extends CircleImageView {

	public ThemedCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
