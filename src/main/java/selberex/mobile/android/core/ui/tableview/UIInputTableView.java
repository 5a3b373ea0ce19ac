/*
 * Subclass of UIBaseTableView that adds no behavior of its own; both constructors only pass their
 * arguments to the superclass.
 */
package selberex.mobile.android.core.ui.tableview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可输入的表格
 */
public class UIInputTableView extends UIBaseTableView {

	public UIInputTableView(Context context) {
		super(context);
	}

	public UIInputTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
