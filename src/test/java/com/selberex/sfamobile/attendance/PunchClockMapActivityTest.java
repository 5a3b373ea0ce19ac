/*
 * Checks that the punch map screen, given a latitude and longitude as intent extras, draws exactly
 * one overlay: a marker at that position, with the map centred on it. It uses the same extra names
 * that the attendance screen passes when it opens the map.
 */
package com.selberex.sfamobile.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.attendance.activity.PunchClockMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PunchClockMapActivityTest {

	@Test
	public void showsAMarkerAtThePunchPositionInTheMiddleOfTheMap() {
		Intent intent = new Intent().putExtra("userLatitude", 31.23).putExtra("userLongitude", 121.47);
		PunchClockMapActivity activity = Robolectric.buildActivity(PunchClockMapActivity.class, intent).setup().get();

		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		// Exactly one overlay is drawn, and it must be the marker.
		assertEquals(1, map.getOverlays().size());
		Marker marker = (Marker) map.getOverlays().get(0);
		assertEquals(31.23, marker.getPosition().latitude, 0);
		assertEquals(121.47, marker.getPosition().longitude, 0);
		// The centre is compared with the marker's position as a whole, not coordinate by
		// coordinate.
		assertEquals(marker.getPosition(), map.getCenter());
	}
}
