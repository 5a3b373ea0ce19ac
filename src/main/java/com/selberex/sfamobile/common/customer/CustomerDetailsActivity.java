package com.selberex.sfamobile.common.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.module.customer.CustomerDb;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;
import com.selberex.sfamobile.workflow.Config;
import com.selberex.sfamobile.workflow.activity.AddWorkflowActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 客户详情:select_customer_id(long)的客户和最近一次拜访;冻结客户发起冻结工作流
 */
public class CustomerDetailsActivity extends VisitBaseActivity {

	@ViewInject(id = R.id.customer_detail_name)
	private TextView mName;
	@ViewInject(id = R.id.customer_detail_code)
	private TextView mCode;
	@ViewInject(id = R.id.customer_detail_contact)
	private TextView mContact;
	@ViewInject(id = R.id.customer_detail_phone)
	private TextView mPhone;
	@ViewInject(id = R.id.customer_detail_address)
	private TextView mAddress;
	@ViewInject(id = R.id.customer_detail_last_visit)
	private TextView mLastVisit;

	@ViewInject(id = R.id.customer_detail_freeze)
	private View mFreeze;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_details);
		setTitle(R.string.customer_detail_title);
		final Customers customer = CustomerDb.getCustomerInfo(getIntent().getLongExtra("select_customer_id", 0));
		if (customer == null) {
			finish();
			return;
		}
		mName.setText(customer.getNAME());
		mCode.setText(customer.getCODE());
		mContact.setText(getString(R.string.customer_contact) + ": " + text(customer.getCONTACT_NAME()));
		mPhone.setText(getString(R.string.customer_phone) + ": " + text(customer.getTELEPHONE()));
		mAddress.setText(getString(R.string.customer_address) + ": " + text(customer.getADDRESS_LINE()));
		String[] args = { customer.getID() };
		String date = SelberexDBApplication.getDataProvider().executeScalar(
				"select CallDate from CUSTOMER_CALL_REVIEW_LASTTIME where CUSTOMERID=?", args);
		String result = SelberexDBApplication.getDataProvider().executeScalar(
				"select CallResult from CUSTOMER_CALL_REVIEW_LASTTIME where CUSTOMERID=?", args);
		mLastVisit.setText(getString(R.string.customer_last_visit) + ": " + text(date) + " " + text(result));
		mFreeze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CustomerDetailsActivity.this, AddWorkflowActivity.class)
						.putExtra(AddWorkflowActivity.NEW_WORKFLOW_KEY, customer.getID())
						.putExtra(AddWorkflowActivity.NEW_WORKFLOW_TYPE, Config.WORKFLOW_TYPE_CUSTOMER_FREEZE), 1);
			}
		});
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
