package com.selberex.sfamobile.common.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selberex.mobile.entity.DefineSpinner;

import java.util.ArrayList;

/**
 * 下拉框的适配器:显示各项的名称
 */
public class DefineSpinnerAdapter extends ArrayAdapter<DefineSpinner> {

	public DefineSpinnerAdapter(Context context, ArrayList<DefineSpinner> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
