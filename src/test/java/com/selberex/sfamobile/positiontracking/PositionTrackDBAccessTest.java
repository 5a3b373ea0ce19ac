/*
 * Checks how PositionTrackDBAccess.getPersons turns rows of the subordinate location-track table
 * into one PersonTrackent per person, each with its list of customer stops and a location record.
 * The first test signs in and runs the stub server's first download, then reads the seeded tracks
 * back. The second test inserts one row into the still-empty database and does not sign in.
 */
package com.selberex.sfamobile.positiontracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.positiontracking.db.PositionTrackDBAccess;
import com.selberex.sfamobile.positiontracking.entity.CustomerTrackEnt;
import com.selberex.sfamobile.positiontracking.entity.PersonTrackent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PositionTrackDBAccessTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void downloadedTracksGroupByPersonNewestFirstWithTheTruckTrack() throws Exception {
		StubServerRule.signInAndDownload();
		ArrayList<PersonTrackent> persons = PositionTrackDBAccess.getPersons();
		assertEquals(3, persons.size());
		assertEquals("0", persons.get(0).getPerson_id());

		PersonTrackent wang = persons.get(1);
		assertEquals("2003", wang.getPerson_id());
		assertEquals("王总", wang.getPerson_name());
		List<String> titles = new ArrayList<String>();
		for (CustomerTrackEnt c : wang.getCusromerlist()) {
			// substring(11) keeps only the time part of a "yyyy-MM-dd HH:mm:ss" value, so
			// "2026-12-17 08:30:00" becomes "08:30:00". The expected list shows the stops ordered
			// newest first.
			titles.add(c.getTransaction_time().substring(11) + " " + c.getTitle());
		}
		assertEquals("[11:20:00 新街口商店, 09:10:00 外滩便利店, 08:30:00 打卡]", titles.toString());
		assertEquals(32.0434, wang.getCusromerlist().get(0).getLat(), 1e-6);
		assertEquals("沪A12345", wang.getLocation().getATTRIBUTE1());
		assertEquals("2003", wang.getLocation().getPERSON_ID());

		PersonTrackent li = persons.get(2);
		assertEquals("李经理", li.getPerson_name());
		assertEquals(1, li.getCusromerlist().size());
		// A person with no matching location row still gets a location object, but its person id
		// is null.
		assertNull(li.getLocation().getPERSON_ID());
	}

	@Test
	public void aTrackWithoutAPersonIdIsListedAsItsOwnPerson() {
		SFAApplication.getDataProvider().execute("insert into MANAGER_SUBORDINATE_STAFF_LOCATION_TRACK"
				+ "(title, person_name, transaction_time) values('打卡', '赵六', '2026-12-17 08:00:00')");
		ArrayList<PersonTrackent> persons = PositionTrackDBAccess.getPersons();
		// Without a download the table holds only the inserted row, yet two persons come back. The
		// row that has no person id sits at index 1 with its single stop.
		assertEquals(2, persons.size());
		assertEquals("赵六", persons.get(1).getPerson_name());
		assertEquals(1, persons.get(1).getCusromerlist().size());
	}
}
