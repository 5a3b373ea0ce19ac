/*
 * Shows a material's timeline at one customer, using the IDs passed in the intent. The material's
 * type is passed to the widget along with the timeline rows. Home in the action bar closes the
 * screen.
 */
package com.selberex.sfamobile.applymaterial.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.selberex.mobile.module.applymaterialdb.DB_ApplyMaterial;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.applymaterial.weight.MHTimeTreeWidget;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

/**
 * 物料历史:物料在客户处的申请、批准、分发时间轴
 */
public class MaterialHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.MATERIAL_HISTORY, this);
		setContentView(R.layout.activity_material_history);
		String materialItemId = getIntent().getStringExtra("material_item_id");
		// The material type and the timeline rows are both queried by the same material item ID;
		// the timeline is also narrowed by customer ID.
		MHTimeTreeWidget widget = new MHTimeTreeWidget(this, materialItemId,
				DB_ApplyMaterial.selectMaterialType(materialItemId));
		((LinearLayout) findViewById(R.id.ll_material_timeline)).addView(widget.initView(
				DB_ApplyMaterial.selectTimeTree(materialItemId, getIntent().getStringExtra("cust_id"))));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
