/*
 * A LinearLayout table built from UITableData. initComponent rebuilds the header and every shown
 * row, and registers each cell view in mCells by row and column so paint can recolour it later. A
 * column's input type picks the view: text and number columns get an EditText that writes edits
 * into the row's values array, and other columns get a clickable TextView, with list columns
 * opening a chooser. The listener may veto a change by returning false. focus() tracks the current
 * cell and copies its text to mDisplayView.
 */
package selberex.mobile.android.core.ui.tableview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selberex.mobile.android.core.ui.tableview.data.TableColumn;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UISparseTableData;
import selberex.mobile.android.core.ui.tableview.data.UITableData;
import selberex.mobile.android.core.ui.tableview.data.UIViewListener;

/**
 * 表格控件:setTableData后initComponent画出表头和显示中的各行。输入格的修改直接写回行的值数组;
 * 下拉格选中后把显示值写入该格,选中键按列号存入行的参数。
 */
public class UIBaseTableView extends LinearLayout {

	public static final int INPUT_TEXT = 2;
	public static final int INPUT_NUMBER = 3;
	public static final int INPUT_LIST = 5;

	/** 输入格和下拉格的底色 */
	private static final int INPUT_COLOR = 0xFFFFF8E1;
	/**
	 * The input colour is the background of text and number cells, and the list colour that of
	 * list cells, unless the cell is highlighted.
	 */
	private static final int LIST_COLOR = 0xFFE3F2FD;

	/** 单元格:行号是行在数据里的位置 */
	public static class TableCell {
		/**
		 * The row is the index in the data's full row array, so hidden rows still count.
		 */
		private int rowIndex;
		private int colIndex;
		private int inputType;

		public TableCell(int rowIndex, int colIndex, int inputType) {
			this.rowIndex = rowIndex;
			this.colIndex = colIndex;
			this.inputType = inputType;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public int getColIndex() {
			return colIndex;
		}

		@Override
		public boolean equals(Object o) {
			// Equality uses row and column only, not inputType, so a highlight cell added with any
			// type matches the cell registered in initComponent.
			return o instanceof TableCell && ((TableCell) o).rowIndex == rowIndex && ((TableCell) o).colIndex == colIndex;
		}

		@Override
		public int hashCode() {
			// Example: row 2, column 3 hashes to 2 * 31 + 3 = 65.
			return rowIndex * 31 + colIndex;
		}
	}

	private UITableData mTableData;
	private UIViewListener mListener;
	/**
	 * Compared through TableCell.equals, which means by position only.
	 */
	private List<TableCell> mHighLight = new ArrayList<TableCell>();
	private Map<TableCell, TextView> mCells = new HashMap<TableCell, TextView>();
	private TableCell mFocusCell;
	private int mCellTextLines = 1;
	private int mHeaderColor = Color.LTGRAY;
	private int mHeaderTextColor = Color.BLACK;
	private int mHighLightColor = Color.YELLOW;
	/**
	 * Optional view, package-private, that receives the text of each newly focused cell.
	 */
	TextView mDisplayView;

	public UIBaseTableView(Context context) {
		this(context, null);
	}

	public UIBaseTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setTableData(UITableData data) {
		mTableData = data;
	}

	public void setSparseTableData(UISparseTableData data) {
		mTableData = data;
	}

	public UITableData getTableData() {
		return mTableData;
	}

	public void setViewListener(UIViewListener listener) {
		mListener = listener;
	}

	public void setCellTextLines(int lines) {
		mCellTextLines = lines;
	}

	/** 表头底色、表头文字色和高亮格底色 */
	public void setColors(int headerColor, int headerTextColor, int highLightColor) {
		mHeaderColor = headerColor;
		mHeaderTextColor = headerTextColor;
		mHighLightColor = highLightColor;
	}

	public void setHighLightCells(List<TableCell> cells) {
		// The list is copied, so later changes to the caller's list do not affect the
		// highlighting; cells already on screen keep their colour until initComponent runs again.
		mHighLight = new ArrayList<TableCell>(cells);
	}

	public void addAHighLightCells(TableCell cell) {
		if (!mHighLight.contains(cell)) {
			mHighLight.add(cell);
		}
		// The cell is repainted at once if it is on screen; before initComponent it is only
		// recorded.
		paint(cell);
	}

	public void removeHighLighCells(TableCell cell) {
		mHighLight.remove(cell);
		paint(cell);
	}

	public String getCellText(int row, int col) {
		// The row is the data index, hidden rows included, and the text comes from the data array,
		// not from the view.
		return mTableData.getRowValues()[row].getValues()[col];
	}

	private void paint(TableCell cell) {
		TextView v = mCells.get(cell);
		if (v != null) {
			int type = inputType(cell.getColIndex());
			// Colour priority is highlight first, then the input colour for text and number cells,
			// then the list colour, and otherwise transparent.
			v.setBackgroundColor(mHighLight.contains(cell) ? mHighLightColor
					: type == INPUT_NUMBER || type == INPUT_TEXT ? INPUT_COLOR : type == INPUT_LIST ? LIST_COLOR : Color.TRANSPARENT);
		}
	}

	/** 按当前数据重画表格 */
	public void initComponent() {
		removeAllViews();
		// Cleared with the views, so paint never touches views that were removed.
		mCells.clear();
		if (mTableData == null) {
			return;
		}
		LinearLayout header = new LinearLayout(getContext());
		header.setBackgroundColor(mHeaderColor);
		for (String title : mTableData.getHeader()) {
			TextView tv = newCell();
			tv.setText(title);
			tv.setTextColor(mHeaderTextColor);
			header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(header);
		UIRowValue[] rows = mTableData.getRowValues();
		// Hidden rows are skipped, but r stays the index in the full data array, and TableCell and
		// the listener callbacks use that index.
		for (int r = 0; rows != null && r < rows.length; r++) {
			if (!rows[r].isShow()) {
				continue;
			}
			LinearLayout line = new LinearLayout(getContext());
			String[] values = rows[r].getValues();
			// The number of columns comes from the header; a row with fewer values gets empty
			// cells for the missing ones.
			for (int c = 0; c < mTableData.getHeader().length; c++) {
				TextView cell = createCell(rows[r], r, c, inputType(c));
				// The text watcher is already attached, but this initial setText is filtered out
				// by the equality check in afterTextChanged.
				cell.setText(c < values.length ? values[c] : null);
				TableCell key = new TableCell(r, c, inputType(c));
				mCells.put(key, cell);
				paint(key);
				line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line);
		}
	}

	private int inputType(int col) {
		int[] types = mTableData.getInputTypes();
		// Columns with no type entry get 8, which matches none of the input constants, so they are
		// plain display cells.
		return types != null && col < types.length ? types[col] : 8;
	}

	private TextView newCell() {
		TextView tv = new TextView(getContext());
		tv.setMaxLines(mCellTextLines);
		tv.setPadding(4, 8, 4, 8);
		return tv;
	}

	private TextView createCell(final UIRowValue row, final int r, final int c, final int type) {
		final String[] values = row.getValues();
		if (type == INPUT_NUMBER || type == INPUT_TEXT) {
			final EditText et = new EditText(getContext());
			et.setInputType(type == INPUT_NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
			et.setMaxLines(mCellTextLines);
			et.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// values is the row's own array, so an accepted edit changes the table data
					// directly.
					String old = values[c];
					String now = s.toString();
					// Null counts as "", so setting unchanged text, including the initial fill,
					// never reaches the listener.
					if (now.equals(old == null ? "" : old)) {
						return;
					}
					// With no listener every edit is accepted. If the listener returns false, the
					// array keeps the old value while the EditText keeps showing the typed text.
					if (mListener == null || mListener.onTableViewTextChanged(c, r, now, old, UIBaseTableView.this, false)) {
						values[c] = now;
					}
				}
			});
			et.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The focused text comes from the data array, not from the EditText.
						focus(new TableCell(r, c, type), values[c]);
					}
				}
			});
			return et;
		}
		final TextView tv = newCell();
		tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The order is focus, then the listener callback, then the chooser for list
				// columns.
				focus(new TableCell(r, c, type), values[c]);
				if (mListener != null) {
					mListener.onCellClicked(type, c, r, values[c], UIBaseTableView.this);
				}
				if (type == INPUT_LIST) {
					choose(row, r, c, tv);
				}
			}
		});
		return tv;
	}

	private void focus(TableCell cell, String text) {
		if (mDisplayView != null) {
			mDisplayView.setText(text);
		}
		if (mListener != null) {
			// On the first focus the previous cell passed to the listener is null.
			mListener.onFocusChanged(mFocusCell, cell);
		}
		mFocusCell = cell;
	}

	private void choose(final UIRowValue row, final int r, final int c, final TextView tv) {
		final List<Map<String, String>> list = mTableData.getListData(c);
		// A column with no list data opens no dialog.
		if (list == null) {
			return;
		}
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			// The dialog shows each entry's COL_VALUE. On a choice, its COL_KEY is stored in the
			// row's args under the column number as a string; for example column 2's key goes
			// under "2".
			names[i] = list.get(i).get(TableColumn.COL_VALUE);
		}
		new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value = list.get(which).get(TableColumn.COL_VALUE);
				// The old value is read from the row again at choice time, so edits made while the
				// dialog was open are taken into account.
				String old = row.getValues()[c];
				if (mListener == null || mListener.onTableViewTextChanged(c, r, value, old, UIBaseTableView.this, false)) {
					row.getValues()[c] = value;
					row.getArgs().putString(String.valueOf(c), list.get(which).get(TableColumn.COL_KEY));
					tv.setText(value);
				}
			}
		}).show();
	}
}
