/*
 * Lists the customers returned by DBRoute.queryCustomers(true). Each row shows the name and
 * address. The list is rebuilt on every resume, so it shows the route as it stands after returning
 * from other screens. The Up button closes the screen.
 */
package com.selberex.sfamobile.supervision.visit.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.module.supervision.DBRoute;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 督导拜访线路:线路上要拜访的客户
 */
public class SupervisionLineAcitivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.supervision_line_title, this);
		setContentView(R.layout.activity_supervision_line);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<String> names = new ArrayList<String>();
		// The query runs in onResume and not in onCreate, so changes made on other screens show up
		// on return.
		for (CustomerInfo info : DBRoute.queryCustomers(true)) {
			// Name and address become one string split by a newline, shown in the spinner_text
			// layout.
			names.add(info.getCustomerName() + "\n" + info.getCustomerAddr());
		}
		ListView list = findViewById(R.id.lv_supervision_line);
		// The empty view shows when the query returns no customers.
		list.setEmptyView(findViewById(R.id.tv_supervision_line_empty));
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_text, names));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
