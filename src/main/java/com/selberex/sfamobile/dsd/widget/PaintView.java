/*
 * A signature pad: touches extend one Path, and onDraw paints a white background and then the path
 * in a 6-pixel black stroke. getSignature renders the same drawing into a bitmap, and clear
 * empties the path.
 */
package com.selberex.sfamobile.dsd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板:手指划过的轨迹画成黑线
 */
public class PaintView extends View {

	private Path mPath = new Path();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN starts a new subpath, so separate strokes are not joined. ACTION_MOVE
		// extends the current one, and other actions add nothing but still trigger a redraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPath.moveTo(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mPath.lineTo(event.getX(), event.getY());
		}
		invalidate();
		// Returning true claims the gesture so the later MOVE events are delivered here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(mPath, mPaint);
	}

	/** 签名画在白底上的图片 */
	public Bitmap getSignature() {
		// The sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
		// height, which the view has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		// draw() runs onDraw, so the bitmap gets the white background as well as the strokes.
		draw(new Canvas(bitmap));
		return bitmap;
	}

	public void clear() {
		mPath.reset();
		invalidate();
	}
}
