/*
 * A vertical letter strip that splits its height evenly among the current letters, draws each
 * letter centred in its cell and maps a touch's y position back to a letter. On each touch inside
 * the strip, except lifting the finger, it sets that letter on the optional TextView and tells the
 * optional listener. The letters start as A to Z plus "#" and are replaced by
 * notifyDataSetChanged.
 */
package com.selberex.sfamobile.newrouteedit.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表右侧的字母索引条:按下或滑到一个字母时通知监听,并在提示框里显示该字母
 */
public class SideBar extends View {

	private List<String> letters = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Uses 12 scaled pixels, so the letters follow the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** 只显示列表里有的字母 */
	public void notifyDataSetChanged(List<String> alphabets) {
		// The list is copied, so later changes to the caller's list do not change what is drawn;
		// invalidate requests a redraw.
		letters = new ArrayList<String>(alphabets);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		float cell = getHeight() / (float) letters.size();
		for (int i = 0; i < letters.size(); i++) {
			// The baseline is the cell centre plus a third of the text size, which roughly centres
			// the glyphs; a height of 540 with 27 letters gives 20-pixel cells, with the fourth
			// letter's cell centred at y 70.
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even when there is nothing to report keeps move events coming after the
		// first touch.
		if (letters.isEmpty() || getHeight() == 0) {
			return true;
		}
		// y 135 on a 540-pixel bar with 27 letters gives 6.75, which truncates to 6, "G"; dragging
		// above or below the bar gives an index out of range, which the next check ignores.
		int i = (int) (event.getY() / getHeight() * letters.size());
		if (event.getAction() == MotionEvent.ACTION_UP || i < 0 || i >= letters.size()) {
			return true;
		}
		if (textDialog != null) {
			textDialog.setText(letters.get(i));
		}
		if (listener != null) {
			listener.onTouchingLetterChanged(letters.get(i));
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
