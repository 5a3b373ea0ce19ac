/*
 * Shows the signed-in user's name and telephone. They are read from the local persons table by the
 * current user's person id.
 */
package com.selberex.sfamobile.settings.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selberex.mobile.entity.table.Persons;
import com.selberex.mobile.module.persons.DBPersons;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

/**
 * 个人资料
 */
public class PersonActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		setTitle(R.string.person_title);
		// The person id is a string on the user object and is converted with StringUtil.toInt
		// before the lookup.
		Persons person = DBPersons.getPersonInfo(StringUtil.toInt(SFAApplication.getUser_2().getPersonID()));
		// If no row is found, both fields keep whatever the layout gives them.
		if (person != null) {
			((TextView) findViewById(R.id.tv_person_info_name)).setText(person.getNAME());
			((TextView) findViewById(R.id.tv_person_info_phone)).setText(person.getTELEPHONE());
		}
	}
}
