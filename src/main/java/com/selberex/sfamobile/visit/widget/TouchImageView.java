/*
 * An ImageView that the user can zoom by pinching. A ScaleGestureDetector turns pinch gestures
 * into scale steps on a kept Matrix, which is applied as the image matrix.
 */
package com.selberex.sfamobile.visit.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector detector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// On the first pinch the matrix is copied from the current image matrix before
				// switching to MATRIX, so the zoom starts from what is on screen rather than
				// jumping to the raw image.
				if (getScaleType() != ScaleType.MATRIX) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// Scaling is around the gesture focus and builds on earlier steps. For example,
				// factor 1.1 with fingers at (100, 200) enlarges the image by 10% and keeps that
				// point fixed.
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Multi-touch events are consumed here, while single-finger events still go to ImageView's
		// own handling.
		return event.getPointerCount() > 1 || super.onTouchEvent(event);
	}
}
