/*
 * Abstract listener whose handlers all have empty defaults, so a subclass overrides only the table
 * events it needs.
 */
package selberex.mobile.android.core.ui.tableview.data;

import selberex.mobile.android.core.ui.tableview.UIBaseTableView;
import selberex.mobile.android.core.ui.tableview.UIBaseTableView.TableCell;

/**
 * 表格事件:单元格点击,文字改变,焦点从一格移到另一格
 */
public abstract class UIViewListener {

	public void onCellClicked(int inputType, int colIndex, int rowIndex, String cellValue, UIBaseTableView tableView) {
	}

	/** 返回false表示不接受这次改变 */
	public boolean onTableViewTextChanged(int colIndex, int rowIndex, String newText, String cellValue,
			UIBaseTableView tableView, boolean back) {
		// Accepting by default means a listener that ignores text changes never blocks an edit.
		return true;
	}

	public void onFocusChanged(TableCell prevCell, TableCell nowCell) {
	}
}
