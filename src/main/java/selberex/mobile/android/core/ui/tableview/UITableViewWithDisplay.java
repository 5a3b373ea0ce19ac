/*
 * Adds a TextView above the scrolling table and gives it to the inner table through the table's
 * mDisplayView field.
 */
package selberex.mobile.android.core.ui.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带显示栏的表格:显示栏里是最近点中的单元格的全文
 */
public class UITableViewWithDisplay extends UITableView {
	private TextView mDisplayView;

	public UITableViewWithDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDisplayView = new TextView(context);
		mDisplayView.setPadding(8, 8, 8, 8);
		// Index 0 places the display before the scroll view that the superclass constructor
		// already added, so it sits on top.
		addView(mDisplayView, 0);
		getTableView().mDisplayView = mDisplayView;
	}

	public TextView getDisplayView() {
		return mDisplayView;
	}
}
