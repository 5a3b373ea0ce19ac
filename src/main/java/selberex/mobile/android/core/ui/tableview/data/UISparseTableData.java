/*
 * Builds table data from a list of TableColumn objects: the header comes from the column titles,
 * and drop-down options are looked up per column.
 */
package selberex.mobile.android.core.ui.tableview.data;

import java.util.List;
import java.util.Map;

/**
 * 按列定义的表格数据,列可带下拉选项
 */
public class UISparseTableData extends UITableData {
	private List<TableColumn> columns;

	public UISparseTableData(List<TableColumn> columns) {
		// The titles are computed in a static helper because the super call must come before the
		// columns field can be set.
		super(titles(columns));
		this.columns = columns;
	}

	private static String[] titles(List<TableColumn> columns) {
		String[] titles = new String[columns.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = columns.get(i).getTitle();
		}
		return titles;
	}

	@Override
	public List<Map<String, String>> getListData(int col) {
		// Throws IndexOutOfBoundsException when col is outside the column list.
		return columns.get(col).getListData();
	}
}
