/*
 * Lists delivery plans with number, vehicle, date and a selection state. Only plans whose select
 * status is "1" show a start button. Starting a plan stores it as the selected plan, sets its
 * status to 5802, queues sync task 238, then updates the row in memory so it redraws.
 */
package com.selberex.sfamobile.dsd.inventery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.module.dsd.entity.TransPlanEnt;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.inventery.db.DsdPlanDBAccess;

import java.util.ArrayList;

/**
 * 配送计划列表:计划号、车辆、日期和选择状态;选中的计划可以开始
 */
public class DSDPlanAdapter extends ArrayAdapter<TransPlanEnt> {

	public DSDPlanAdapter(Context context, ArrayList<TransPlanEnt> list) {
		super(context, R.layout.dsd_plan_item, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final TransPlanEnt plan = getItem(position);
		// The select status indexes the state names; a non-numeric value maps to entry 0.
		String[] states = getContext().getResources().getStringArray(R.array.dsd_plan_select_status);
		((TextView) view.findViewById(android.R.id.text1)).setText(plan.getPlan_number() + "  " + plan.getShip_unit_number());
		((TextView) view.findViewById(android.R.id.text2)).setText(plan.getShippment_date() + "  "
				+ states[StringUtil.toInt(plan.getPlan_select_status(), 0)]);
		View start = view.findViewById(R.id.dsd_plan_start);
		// The listener is set on every row, but the button is visible only when the select status
		// is "1".
		start.setVisibility("1".equals(plan.getPlan_select_status()) ? View.VISIBLE : View.GONE);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(plan);
			}
		});
		return view;
	}

	/** 开始选中的计划:保存为选中和已开始,状态5802,上传(238) */
	private void start(TransPlanEnt plan) {
		Context ctx = getContext();
		// Passes the plan ID twice along with the shipment date; getTruckInfo later reads the
		// selected plan from these preferences.
		SharedPreferenceProvider.setDSDPlan(ctx, plan.getPlan_id(), plan.getPlan_id(), plan.getShippment_date());
		DsdPlanDBAccess.updateStatus(plan.getPlan_id(), "5802");
		// Two new UUIDs identify the sync task; 238 is the task type.
		SyncService.startSyncTask(ctx, new SyncTask(StringUtil.getUUID(), StringUtil.getUUID(),
				ctx.getString(R.string.dsd_plan_list), 238));
		// Mirrors the database change in memory; select status "2" hides the start button on
		// redraw.
		plan.setPlan_status("5802");
		plan.setPlan_select_status("2");
		notifyDataSetChanged();
	}
}
