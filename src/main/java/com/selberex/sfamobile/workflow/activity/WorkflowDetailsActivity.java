/*
 * Shows one workflow, passed as the serializable "WORKFLOW_DETAILS" extra, in read-only text
 * fields for type, status, sponsor, date and approver. The home button behaves like the back
 * button.
 */
package com.selberex.sfamobile.workflow.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.workflow.entry.Workflow;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 工作流详情:显示列表传来的工作流
 */
public class WorkflowDetailsActivity extends BaseActivity {

	/**
	 * These fields are filled from the layout by the ViewInject annotation, and onCreate uses them
	 * right after setContentView.
	 */
	@ViewInject(id = R.id.tv_workflow_details_type)
	private TextView tvType;
	@ViewInject(id = R.id.tv_workflow_details_status)
	private TextView tvStatus;
	@ViewInject(id = R.id.tv_workflow_details_sponsor)
	private TextView tvSponsor;
	@ViewInject(id = R.id.tv_workflow_details_date)
	private TextView tvDate;
	@ViewInject(id = R.id.tv_workflow_details_approver)
	private TextView tvApprover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_details_activity);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.WORKFLOW_DETAILS, this);
		// The extra must be present; without it w is null and the next line throws.
		Workflow w = (Workflow) getIntent().getSerializableExtra("WORKFLOW_DETAILS");
		tvType.setText(w.getTYPE_NAME());
		tvStatus.setText(w.getSTATUS_NAME());
		tvSponsor.setText(w.getCREATE_USER_NAME());
		tvDate.setText(w.getCREATE_DATE());
		tvApprover.setText(w.getAPPROVE_USER_NAME());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home acts like the back button, not a plain finish.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
