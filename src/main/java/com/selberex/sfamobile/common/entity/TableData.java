package com.selberex.sfamobile.common.entity;

/**
 * 表格数据和它的行。业绩页只声明了行数组,表格本身用表格控件的UITableData和UIRowValue
 */
public class TableData {

	/** 表格的一行 */
	public static class RowValue {
	}
}
