/*
 * Holds one column's key, title, input type and optional drop-down options; UISparseTableData
 * reads the title for the header and the options per column.
 */
package selberex.mobile.android.core.ui.tableview.data;

import java.util.List;
import java.util.Map;

/**
 * 表格的一列:键,标题,输入类型和下拉选项(每项COL_KEY, COL_VALUE)
 */
public class TableColumn {
	public static final String COL_KEY = "COL_KEY";
	public static final String COL_VALUE = "COL_VALUE";

	private String key;
	private String title;
	private int inputType;
	private List<Map<String, String>> listData;

	public TableColumn(String key, String title, int inputType) {
		this.key = key;
		this.title = title;
		this.inputType = inputType;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Null until setListData is called, which matches the null that UITableData.getListData means
	 * for a column without options.
	 */
	public List<Map<String, String>> getListData() {
		return listData;
	}

	public void setListData(List<Map<String, String>> listData) {
		this.listData = listData;
	}
}
