/*
 * Spinner adapter for stock-count types: it shows plain names in the closed spinner and in the
 * standard drop-down layout.
 */
package com.selberex.sfamobile.dsd.inventery.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 盘点方式下拉列表
 */
public class DSDCheckTypeAdapter extends ArrayAdapter<String> {

	public DSDCheckTypeAdapter(Context context, List<String> names) {
		super(context, android.R.layout.simple_spinner_item, names);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
