/*
 * A popup menu built once in the constructor, with one TextView per item stacked vertically. Each
 * row gets its item's ID, text and left icon. The click listener is attached afterwards to every
 * row at once, so the caller tells items apart by the clicked view's ID.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出菜单:每一项是一行文字和图标,项的View的id是项的itemId,点击交给setOnItemClickListener的监听
 */
public class LayoutContextMenu extends PopupWindow {

	private final LinearLayout mContent;

	public LayoutContextMenu(Context context, List<CustomListItem> items) {
		super(context);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setBackgroundColor(Color.WHITE);
		// This is 12 dp in pixels, used for both the row padding and the icon gap; at density 3.0
		// it is 36 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (CustomListItem item : items) {
			TextView tv = new TextView(context);
			tv.setId(item.itemId);
			tv.setText(item.text);
			tv.setTextColor(0xFF212121);
			tv.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
			tv.setCompoundDrawablePadding(pad);
			tv.setPadding(pad, pad, pad, pad);
			mContent.addView(tv);
		}
		setContentView(mContent);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background is set so the white content shows as it is; PopupWindow needs a
		// background for outside taps to close it on older Android versions.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// Being focusable lets the popup take key input, so the back key closes it.
		setFocusable(true);
	}

	/**
	 * Sets the same listener on every row; passing null removes click handling from all rows.
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		for (int i = 0; i < mContent.getChildCount(); i++) {
			mContent.getChildAt(i).setOnClickListener(listener);
		}
	}

	/** 菜单的一项 */
	public static class CustomListItem {
		final String text;
		final int iconRes;
		final int itemId;

		public CustomListItem(String text, int iconRes, int itemId) {
			this.text = text;
			this.iconRes = iconRes;
			this.itemId = itemId;
		}
	}
}
