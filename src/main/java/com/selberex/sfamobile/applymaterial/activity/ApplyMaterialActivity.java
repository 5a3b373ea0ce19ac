/*
 * Lets the user request a material for a customer. It shows the material's timeline at that
 * customer; on submit it saves a request row locally and queues it for upload. The material and
 * customer IDs come from intent extras and are used by both the timeline query and the saved
 * request.
 */
package com.selberex.sfamobile.applymaterial.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selberex.mobile.module.applymaterialdb.DB_ApplyMaterial;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.applymaterial.weight.TimeTreeWidget;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

/**
 * 物料申请:显示物料在客户处的时间轴,填写数量提交申请(上传逻辑260)
 */
public class ApplyMaterialActivity extends BaseActivity {

	private String materialItemId;
	private String custId;
	private EditText mNumberET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.MATERIAL_APPLY, this);
		setContentView(R.layout.activity_material_apply);
		materialItemId = getIntent().getStringExtra("material_item_id");
		custId = getIntent().getStringExtra("cust_id");
		mNumberET = findViewById(R.id.et_apply_number);
		findViewById(R.id.tv_apply_submit).setOnClickListener(this);
		TimeTreeWidget widget = new TimeTreeWidget(this, materialItemId, DB_ApplyMaterial.selectMaterialType(materialItemId));
		((LinearLayout) findViewById(R.id.ll_material_timeline)).addView(widget.initView(
				DB_ApplyMaterial.selectTimeTree(materialItemId, custId)));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.tv_apply_submit) {
			// toInt returns 0 for empty or non-numeric text, so "", "abc", "0" and "-2" are all
			// rejected while "3" passes.
			if (StringUtil.toInt(mNumberET.getText().toString()) <= 0) {
				showToast(R.string.MATERIAL_APPLY_NUMBER_INVALID);
				return;
			}
			String id = StringUtil.getUUID();
			// The row is written before the task is queued so the upload can find it. Its time
			// comes from the server-corrected clock.
			DB_ApplyMaterial.insertApply(id, custId, materialItemId, getString(R.string.MATERIAL_APPLY),
					ServerDateUtil.getDateTime(this, "yyyy-MM-dd HH:mm:ss"), mNumberET.getText().toString());
			// The new UUID serves as both transKey and keyId, so logic 260's upload SQL selects
			// this request and the completion broadcast carries the same ID.
			SyncService.addSyncTask(this, new SyncTask(id, id, getString(R.string.MATERIAL_APPLY), 260));
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; super still runs in every case.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
