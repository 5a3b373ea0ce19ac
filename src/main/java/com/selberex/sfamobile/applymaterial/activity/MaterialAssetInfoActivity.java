/*
 * Shows one material distribution's time, quantity and asset code, read from
 * MATERIAL_APPLY_HISTORY. The lookup uses the distribution ID and material item ID passed in the
 * intent. Each value becomes a label-and-value row added to the timeline layout.
 */
package com.selberex.sfamobile.applymaterial.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

/**
 * 物料资产信息:一次分发的时间、数量和资产编号
 */
public class MaterialAssetInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.MATERIAL_ASSET_INFO, this);
		setContentView(R.layout.activity_material_history);
		LinearLayout layout = findViewById(R.id.ll_material_timeline);
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select TREE_TIME, TREE_NUMBER, ASSET_CODE from MATERIAL_APPLY_HISTORY where ID=? and MATERIAL_ITEM_ID=?",
				new String[] { getIntent().getStringExtra("MATERIAL_APPLY_DIST_ID"), getIntent().getStringExtra("material_item_id") });
		// Only the first matching row is shown. With no match the layout stays empty, and the
		// cursor is closed in both cases.
		if (c.moveToFirst()) {
			// The labels must follow the query's column order, since label i is paired with column
			// i.
			int[] names = { R.string.MATERIAL_DIST_TIME, R.string.DIST_NO, R.string.MATERIAL_ASSET_CODE };
			for (int i = 0; i < names.length; i++) {
				View row = LayoutInflater.from(this).inflate(R.layout.layout_material_lineinfo, layout, false);
				((TextView) row.findViewById(R.id.mNaneTV)).setText(names[i]);
				((TextView) row.findViewById(R.id.mContentTV)).setText(c.getString(i));
				layout.addView(row);
			}
		}
		c.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
