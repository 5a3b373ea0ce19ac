/*
 * Vertical LinearLayout that builds one UIInputTableView and wraps it in a HorizontalScrollView,
 * so a table wider than the screen scrolls sideways; getTableView returns that inner table to
 * callers.
 */
package selberex.mobile.android.core.ui.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 表格容器:可横向滚动的输入表格
 */
public class UITableView extends LinearLayout {
	private UIInputTableView mTableView;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTableView = new UIInputTableView(context);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		// Fill viewport stretches the table to the scroll view's width when the table is narrower
		// than it.
		scroll.setFillViewport(true);
		scroll.addView(mTableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public UIInputTableView getTableView() {
		return mTableView;
	}
}
