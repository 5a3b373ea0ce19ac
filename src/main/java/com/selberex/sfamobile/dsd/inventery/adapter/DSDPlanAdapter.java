package com.selberex.sfamobile.dsd.inventery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selberex.mobile.module.dsd.entity.TransPlanEnt;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;

import java.util.ArrayList;

/**
 * 配送计划列表:计划号、车辆、日期和选择状态
 */
public class DSDPlanAdapter extends ArrayAdapter<TransPlanEnt> {

	public DSDPlanAdapter(Context context, ArrayList<TransPlanEnt> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TransPlanEnt plan = getItem(position);
		String[] states = getContext().getResources().getStringArray(R.array.dsd_plan_select_status);
		((TextView) view.findViewById(android.R.id.text1)).setText(plan.getPlan_number() + "  " + plan.getShip_unit_number());
		((TextView) view.findViewById(android.R.id.text2)).setText(plan.getShippment_date() + "  "
				+ states[StringUtil.toInt(plan.getPlan_select_status(), 0)]);
		return view;
	}
}
