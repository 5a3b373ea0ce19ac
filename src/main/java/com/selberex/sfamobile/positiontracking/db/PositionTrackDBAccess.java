/*
 * Builds the staff list used for position tracking by reading one location-track table and
 * grouping its rows by person. getPersons walks rows sorted by person, newest transaction first.
 * The first row of each person becomes a PersonTrackent, and every row, that one included, becomes
 * a CustomerTrackEnt on that person's list. For each new person it calls getpersonTrack, which
 * runs a second, parameterised query on the extension table, so one load issues one extra query
 * per distinct person.
 */
package com.selberex.sfamobile.positiontracking.db;

import android.database.Cursor;

import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.positiontracking.entity.CustomerTrackEnt;
import com.selberex.sfamobile.positiontracking.entity.DSDGPSTrackEnt;
import com.selberex.sfamobile.positiontracking.entity.PersonTrackent;

import java.util.ArrayList;

public class PositionTrackDBAccess {
	/**
	 * When the cursor is non-null, the first entry is a placeholder with id "0", followed by one
	 * entry per distinct person_id in query order. An empty table gives just the placeholder, and
	 * a null cursor gives an empty list. Rows (5,t3),(5,t2),(7,t9) yield [placeholder, person 5
	 * with two customer entries, person 7 with one].
	 */
	public static ArrayList<PersonTrackent> getPersons() {
		// Ordering by person_id keeps each person's rows adjacent, which the grouping below
		// depends on, and within a group the newest transaction comes first.
		String sql = "select func_type, title, transaction_time, address_info, person_id, " +
				" person_name, person_img, org_name, telephone, lon, lat, remarks " +
				" from " +
				"MANAGER_SUBORDINATE_STAFF_LOCATION_TRACK order by person_id, transaction_time desc";
		ArrayList<PersonTrackent> list = new ArrayList<PersonTrackent>();
		PersonTrackent person = null;
		ArrayList<CustomerTrackEnt> cusromerlist = null;
		Cursor cursor = SFAApplication.getDataProvider().query(sql);
		int currentperson = 0;
		if (cursor != null) {
			person = new PersonTrackent();
			person.setPerson_id("0");
			list.add(person);
			person = null;
			while (cursor.moveToNext()) {
				int person_id = cursor.getInt(cursor.getColumnIndex("person_id"));
				// The person != null test sends the first row to the else branch even if its
				// person_id equals the initial currentperson of 0. Later rows of the same person
				// overwrite lat, lon, address and visit time, so when the group ends they hold the
				// last row's values, which is the oldest transaction.
				if (person != null && currentperson == person_id) {
					person.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
					person.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
					person.setAddress_info(cursor.getString(cursor.getColumnIndex("address_info")));
					person.setVisitTime(cursor.getString(cursor.getColumnIndex("transaction_time")));
					
					CustomerTrackEnt customer = new CustomerTrackEnt();
					customer.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					customer.setAddress_info(cursor.getString(cursor.getColumnIndex("address_info")));
					customer.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
					customer.setTransaction_time(cursor.getString(cursor.getColumnIndex("transaction_time")));
					customer.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
					customer.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
					customer.setFunc_type(cursor.getString(cursor.getColumnIndex("func_type")));
					cusromerlist.add(customer);
				} else {
					// A new person_id closes the previous group: its customer list is attached and
					// it is appended before the new person starts.
					if (person != null) {
						person.setCusromerlist(cusromerlist);
						list.add(person);
					}
					currentperson = person_id;
					person = new PersonTrackent();
					person.setPerson_id(cursor.getString(cursor.getColumnIndex("person_id")));
					person.setPerson_name(cursor.getString(cursor.getColumnIndex("person_name")));
					person.setPerson_img(cursor.getString(cursor.getColumnIndex("person_img")));
					person.setOrg_name(cursor.getString(cursor.getColumnIndex("org_name")));
					person.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
					person.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
					person.setAddress_info(cursor.getString(cursor.getColumnIndex("address_info")));
					person.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
					person.setLocation(getpersonTrack(person_id));
					person.setFunc_type(cursor.getString(cursor.getColumnIndex("func_type")));
					person.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					// Each person gets a fresh list, and the row that starts the group is also
					// added as its first customer entry.
					cusromerlist = new ArrayList<CustomerTrackEnt>();
					CustomerTrackEnt customer = new CustomerTrackEnt();
					customer.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					customer.setAddress_info(cursor.getString(cursor.getColumnIndex("address_info")));
					customer.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
					customer.setTransaction_time(cursor.getString(cursor.getColumnIndex("transaction_time")));
					customer.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
					customer.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
					customer.setFunc_type(cursor.getString(cursor.getColumnIndex("func_type")));
					cusromerlist.add(customer);
				}
			}
			// The last group has no following row to close it, so it is flushed here.
			if (person != null) {
				person.setCusromerlist(cusromerlist);
				list.add(person);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Always returns a non-null entity. Every matching row overwrites all twenty attributes, so
	 * with several rows the last one wins. With no rows, PERSON_ID and the attributes stay unset.
	 */
	public static DSDGPSTrackEnt getpersonTrack(int person_id) {
		DSDGPSTrackEnt ent = new DSDGPSTrackEnt();
		String sql = "select * from MANAGER_SUBORDINATE_STAFF_LOCATION_TRACK_EXT where PERSON_ID=?";
		Cursor cursor = SFAApplication.getDataProvider().query(sql,
				new String[]{String.valueOf(person_id)});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ent.setPERSON_ID(String.valueOf(person_id));
				ent.setATTRIBUTE1(cursor.getString(cursor.getColumnIndex("ATTRIBUTE1")));
				ent.setATTRIBUTE2(cursor.getString(cursor.getColumnIndex("ATTRIBUTE2")));
				ent.setATTRIBUTE3(cursor.getString(cursor.getColumnIndex("ATTRIBUTE3")));
				ent.setATTRIBUTE4(cursor.getString(cursor.getColumnIndex("ATTRIBUTE4")));
				ent.setATTRIBUTE5(cursor.getString(cursor.getColumnIndex("ATTRIBUTE5")));
				ent.setATTRIBUTE6(cursor.getString(cursor.getColumnIndex("ATTRIBUTE6")));
				ent.setATTRIBUTE7(cursor.getString(cursor.getColumnIndex("ATTRIBUTE7")));
				ent.setATTRIBUTE8(cursor.getString(cursor.getColumnIndex("ATTRIBUTE8")));
				ent.setATTRIBUTE9(cursor.getString(cursor.getColumnIndex("ATTRIBUTE9")));
				ent.setATTRIBUTE10(cursor.getString(cursor.getColumnIndex("ATTRIBUTE10")));
				ent.setATTRIBUTE11(cursor.getString(cursor.getColumnIndex("ATTRIBUTE11")));
				ent.setATTRIBUTE12(cursor.getString(cursor.getColumnIndex("ATTRIBUTE12")));
				ent.setATTRIBUTE13(cursor.getString(cursor.getColumnIndex("ATTRIBUTE13")));
				ent.setATTRIBUTE14(cursor.getString(cursor.getColumnIndex("ATTRIBUTE14")));
				ent.setATTRIBUTE15(cursor.getString(cursor.getColumnIndex("ATTRIBUTE15")));
				ent.setATTRIBUTE16(cursor.getString(cursor.getColumnIndex("ATTRIBUTE16")));
				ent.setATTRIBUTE17(cursor.getString(cursor.getColumnIndex("ATTRIBUTE17")));
				ent.setATTRIBUTE18(cursor.getString(cursor.getColumnIndex("ATTRIBUTE18")));
				ent.setATTRIBUTE19(cursor.getString(cursor.getColumnIndex("ATTRIBUTE19")));
				ent.setATTRIBUTE20(cursor.getString(cursor.getColumnIndex("ATTRIBUTE20")));

			}
			cursor.close();
		}
		return ent;

	}


}
