/*
 * Shows a one-row list for one customer. The name comes from the intent, the address and contact
 * from the customer table, and a total of that customer's receipts from DSD_CASH_RECEIPTS_ALL. All
 * of it goes into one DsdCustomerInfo, shown through ReceivablesAdapter.
 */
package com.selberex.sfamobile.dsd.visit.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.dsd.entity.DsdCustomerInfo;
import com.selberex.sfamobile.dsd.receivables.adapter.ReceivablesAdapter;

import java.util.ArrayList;

/**
 * 客户的收款:客户的名称、地址、联系人和已收款合计(DSD_CASH_RECEIPTS_ALL)
 */
public class DSDReceivablesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list view is built in code and used as the whole content view, so no layout file is
		// involved.
		ListView list = new ListView(this);
		setContentView(list);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(getIntent().getStringExtra("customer_name"), this);
		String customerId = getIntent().getStringExtra("customer_id");
		Customers customer = DB_Customers.queryCustomerByID(customerId);
		DsdCustomerInfo info = new DsdCustomerInfo();
		info.setCustomerId(customerId);
		info.setCustomerName(getIntent().getStringExtra("customer_name"));
		// When the customer id is not found, address and contact stay unset, but the name from the
		// intent is still shown.
		if (customer != null) {
			info.setCustomerAddr(customer.getADDRESS_LINE());
			info.setContactName(customer.getCONTACT_NAME());
		}
		// SQLite total() returns 0.0 rather than null when no receipt matches, so a customer with
		// no receipts gets 0.0. The formatted total is carried in the visitResult field.
		info.setVisitResult(getString(R.string.dsd_receivables_total, SelberexDBApplication.getDataProvider().executeScalar(
				"select total(TRANSACTION_AMOUNT) from DSD_CASH_RECEIPTS_ALL where CUSTOMER_ID=?", new String[] { customerId })));
		ArrayList<DsdCustomerInfo> infos = new ArrayList<DsdCustomerInfo>();
		infos.add(info);
		list.setAdapter(new ReceivablesAdapter(this, infos));
	}
}
