/*
 * Read-only lookups in PERSONS by ID, returning either a Persons entity or just the name.
 */
package com.selberex.mobile.module.persons;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.entity.table.Persons;

/**
 * 人员表PERSONS
 */
public class DBPersons {

	/**
	 * Fills only ID, NAME, TELEPHONE and PERSON_PHOTO. Returns null when no row matches.
	 */
	public static Persons getPersonInfo(int personId) {
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select ID,NAME,TELEPHONE,PERSON_PHOTO from PERSONS where ID=?",
				new String[] { String.valueOf(personId) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Persons p = new Persons();
			p.setID(c.getInt(0));
			p.setNAME(c.getString(1));
			p.setTELEPHONE(c.getString(2));
			p.setPERSON_PHOTO(c.getString(3));
			return p;
		} finally {
			c.close();
		}
	}

	/** 人员姓名,没有时返回null */
	public static String getPersonName(String personId) {
		return SelberexDBApplication.getDataProvider().executeScalar("select NAME from PERSONS where ID=?",
				new String[] { personId });
	}
}
