/*
 * Builds input views for configurable fields from their FndTableFlexFieldsAll definition.
 * getShowContent turns a stored dictionary or table ID into its display name, and
 * getFlexFiledItems supplies spinner rows. The create methods build an EditText, a Spinner or a
 * DateTextView preset to the field's current data. Edits reach the caller through the passed
 * TextWatcher or selection listener, except in the date view, which writes straight into the
 * field.
 */
package com.selberex.sfamobile.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selberex.mobile.commondb.DB_Dictionaryitems;
import com.selberex.mobile.commondb.DB_FndTableFlexField;
import com.selberex.mobile.entity.DefineSpinner;
import com.selberex.mobile.entity.FndTableFlexFields;
import com.selberex.mobile.entity.table.FndTableFlexFieldsAll;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.common.adapter.DefineSpinnerAdapter;

import java.util.ArrayList;

import selberex.mobile.android.core.widget.DateTextView;

/**
 * 配置字段的录入控件:1051文本、1052数字、1053字典、1054取值表、1055/1056日期
 */
public class FlexFiledUtils {

	/** 字段值的显示内容:字典项和取值表的值显示其名称 */
	public static String getShowContent(String value, int type, String inputValueSet) {
		// Null or empty values come back unchanged, so a null stays null.
		if (StringUtil.isEmpty(value)) {
			return value;
		}
		// Other codes, such as 1051 text and 1052 numbers, show the stored value itself.
		switch (type) {
		case 1053:
			return DB_Dictionaryitems.getDictionaryName(value);
		case 1054:
			return DB_FndTableFlexField.getFndViewName(inputValueSet, value);
		default:
			return value;
		}
	}

	/** 文本框:数字字段只能输入数字,不可编辑时只显示 */
	public static EditText createEditText(TextWatcher watcher, FndTableFlexFields field, Context context,
			LinearLayout.LayoutParams layoutParams, boolean editable) {
		FndTableFlexFieldsAll fa = field.getFndTableFlexFieldAll();
		EditText et = new EditText(context);
		et.setLayoutParams(layoutParams);
		et.setTextSize(16);
		if (1052 == fa.getInput_control_type()) {
			// TYPE_CLASS_NUMBER alone allows digits only, with no sign or decimal point.
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// For dictionary or table fields the box shows the name, not the stored ID.
		et.setText(getShowContent(field.getData(), fa.getInput_control_type(), fa.getInput_value_set()));
		// A read-only box still gets the watcher and keeps its text; it just cannot take focus or
		// open the long-press menu.
		if (!editable) {
			et.setFocusable(false);
			et.setLongClickable(false);
		}
		// The watcher is added after setText, so filling in the initial value does not reach it.
		et.addTextChangedListener(watcher);
		return et;
	}

	/** 下拉框:选中字段现有的值,tag是字段 */
	public static Spinner createSpinner(FndTableFlexFields field, Context context,
			AdapterView.OnItemSelectedListener listener, String parentId, LinearLayout.LayoutParams layoutParams) {
		FndTableFlexFieldsAll fa = field.getFndTableFlexFieldAll();
		ArrayList<DefineSpinner> items = getFlexFiledItems(fa.getInput_control_type(), fa.getInput_value_set(), parentId,
				context, fa.getParent_field());
		Spinner spinner = new Spinner(context);
		spinner.setLayoutParams(layoutParams);
		spinner.setAdapter(new DefineSpinnerAdapter(context, items));
		// There is no break: if several items share the ID, the last one is selected; with no
		// match, for example empty data, the spinner stays at position 0.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId().equals(field.getData())) {
				spinner.setSelection(i);
			}
		}
		// The tag lets the listener find which field the selection belongs to.
		spinner.setTag(field);
		spinner.setOnItemSelectedListener(listener);
		return spinner;
	}

	/** 日期:选的日期写回字段 */
	public static View createDateView(LinearLayout.LayoutParams layoutParams, final FndTableFlexFields field, Context context) {
		DateTextView view = new DateTextView(context, null);
		view.setLayoutParams(layoutParams);
		view.setTextSize(16);
		// The watcher is added after setDateText, so loading the initial date does not write back
		// into the field.
		view.setDateText(field.getData());
		view.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Every text change, including clearing the text, overwrites the field's data.
				field.setData(s.toString());
			}
		});
		return view;
	}

	/**
	 * 下拉框的项,第一项为空:1053是字典inputValueSet的项,1054是表inputValueSet的id和name,
	 * 有上级字段时只取该表parentField列等于parentId的行
	 */
	public static ArrayList<DefineSpinner> getFlexFiledItems(int type, String inputValueSet, String parentId, Context context,
			String parentField) {
		// For 1053, inputValueSet holds the dictionary number as text.
		if (1053 == type) {
			return DB_Dictionaryitems.getDictionaryItems(StringUtil.toInt(inputValueSet), "", false);
		}
		// For any other type, inputValueSet is the table name, and that table must have id and
		// name columns.
		String sql = "select id, name from " + inputValueSet;
		String[] args = new String[0];
		if (!StringUtil.isEmpty(parentField)) {
			sql += " where " + parentField + "=?";
			// Example: parentField P and parentId 12 give "... where P=?" with argument 12; a null
			// parentId is sent as an empty string.
			args = new String[] { parentId == null ? "" : parentId };
		}
		return DB_Dictionaryitems.getSpinnerItems("", sql, args);
	}
}
