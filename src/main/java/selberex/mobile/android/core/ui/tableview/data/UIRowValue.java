/*
 * One table row: its cell strings, a Bundle of extra per-column values, and a visibility flag that
 * starts true.
 */
package selberex.mobile.android.core.ui.tableview.data;

import android.os.Bundle;

/**
 * 表格的一行:单元格的值(编辑时直接写回该数组),附加参数(下拉列的选中键,按列号存放),是否显示
 */
public class UIRowValue {
	private int index;
	private String[] values;
	private Bundle args = new Bundle();
	private boolean show = true;

	public UIRowValue(int index, String[] values) {
		this.index = index;
		this.values = values;
	}

	/**
	 * Returns the stored array itself, so writing into it changes the row's values.
	 */
	public String[] getValues() {
		return values;
	}

	public Bundle getArgs() {
		return args;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
