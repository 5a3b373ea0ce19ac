/*
 * A ViewPager that takes no touch input, so pages change only from code such as setCurrentItem.
 */
package com.selberex.sfamobile.dsd.inventery.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的ViewPager
 */
public class NotScrollViewPager extends ViewPager {

	public NotScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here and in onTouchEvent lets touches reach child views but never starts
		// a swipe.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
