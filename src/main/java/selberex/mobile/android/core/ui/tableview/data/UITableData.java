/*
 * Holds a table's header, one input type per column and its rows; rows start as an empty array so
 * callers can loop without a null check, while inputTypes stays null unless given.
 */
package selberex.mobile.android.core.ui.tableview.data;

import java.util.List;

/**
 * 表格数据:表头,每列的输入类型(3数字输入,2文字输入,5下拉选择,其他只读)和各行
 */
public class UITableData {
	private String[] header;
	private int[] inputTypes;
	private UIRowValue[] rowValues = new UIRowValue[0];

	public UITableData(String[] header) {
		this.header = header;
	}

	public UITableData(List<String> header, int[] inputTypes) {
		// Converts the list into an array of exactly header.size() entries, in list order.
		this(header.toArray(new String[header.size()]));
		this.inputTypes = inputTypes;
	}

	public String[] getHeader() {
		return header;
	}

	public int[] getInputTypes() {
		return inputTypes;
	}

	public void setInputTypes(int[] inputTypes) {
		this.inputTypes = inputTypes;
	}

	public UIRowValue[] getRowValues() {
		return rowValues;
	}

	public void setRowValues(UIRowValue[] rowValues) {
		this.rowValues = rowValues;
	}

	/** 某列的下拉选项,没有时为null */
	public List<java.util.Map<String, String>> getListData(int col) {
		// The base class never offers options; UISparseTableData overrides this to return a
		// column's list.
		return null;
	}
}
