package com.selberex.sfamobile.common.customer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.util.DateUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新增客户(customer_revise_type为true):保存到本地客户表,ID为数字(用户ID加时间)
 */
public class CustomerReviseActivity extends VisitBaseActivity {

	@ViewInject(id = R.id.customer_revise_name)
	private EditText mName;
	@ViewInject(id = R.id.customer_revise_contact)
	private EditText mContact;
	@ViewInject(id = R.id.customer_revise_phone)
	private EditText mPhone;
	@ViewInject(id = R.id.customer_revise_address)
	private EditText mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_revise);
		setTitle(R.string.customer_add_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.summary_detail_finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0 && getIntent().getBooleanExtra("customer_revise_type", false)) {
			String name = mName.getText().toString().trim();
			if (name.length() == 0) {
				showToast(R.string.customer_name_empty);
				return true;
			}
			String id = SFAApplication.getUser_2().getUserID() + DateUtil.getFormatTime("MMddHHmmss");
			SelberexDBApplication.getDataProvider().execute("insert into CUSTOMERS (ID, CODE, NAME, CONTACT_NAME, TELEPHONE,"
					+ " ADDRESS_LINE, ORG_ID, VALID) values (?,?,?,?,?,?,?,'1')",
					new Object[] { id, id, name, mContact.getText().toString(), mPhone.getText().toString(),
							mAddress.getText().toString(), SFAApplication.getUser_2().getSplitedOrganizationID() });
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
