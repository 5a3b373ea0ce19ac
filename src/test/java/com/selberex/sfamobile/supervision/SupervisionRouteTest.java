/*
 * Tests the supervision route flow. A region filter of cascading province, city, county and town
 * spinners searches the stub server for customers. The result list can switch to a map, open a
 * visit line, and add checked customers to a route held in SUPERVISION_ROUTE_CUSTOMERS. Every test
 * signs in and downloads first. The search helpers drive the filter, wait for it to finish, and
 * build the list activity from the intent it started.
 */
package com.selberex.sfamobile.supervision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.supervision.route.activities.MapRoutecustomerListFragment;
import com.selberex.sfamobile.supervision.route.activities.RouteCustomerListActivity;
import com.selberex.sfamobile.supervision.route.activities.RouteQueryTabFragmentActivity;
import com.selberex.sfamobile.supervision.visit.activity.SupervisionLineAcitivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupervisionRouteTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void signIn() throws Exception {
		StubServerRule.signInAndDownload();
	}

	/**
	 * Reads all of a spinner's adapter items as strings, so one assertion can compare a whole
	 * level of the cascade.
	 */
	private static List<String> items(Spinner spinner) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			names.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return names;
	}

	/** picks the county at index in the region filter, searches, and opens the list that comes up */
	private RouteCustomerListActivity search(int county) throws Exception {
		return search(county, -1);
	}

	/** as search(county), with the town at index when it is not negative */
	private RouteCustomerListActivity search(int county, int town) throws Exception {
		RouteQueryTabFragmentActivity q = Robolectric.buildActivity(RouteQueryTabFragmentActivity.class).setup().get();
		// Idling the main looper lets the spinners fill from the downloaded regions before a
		// selection. The second idle lets the county choice refill the town spinner.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) q.findViewById(R.id.sp_route_county)).setSelection(county);
		shadowOf(Looper.getMainLooper()).idle();
		if (town >= 0) {
			((Spinner) q.findViewById(R.id.sp_route_town)).setSelection(town);
		}
		q.findViewById(R.id.tv_route_address_search).performClick();
		// The filter finishes itself once the search download succeeds, so isFinishing marks the
		// point where the next intent exists.
		StubServerRule.waitFor(q::isFinishing);
		Intent next = shadowOf(q).getNextStartedActivity();
		assertEquals(RouteCustomerListActivity.class.getName(), next.getComponent().getClassName());
		// The intent started by the filter carries the search into the list activity built here.
		return Robolectric.buildActivity(RouteCustomerListActivity.class, next).setup().get();
	}

	private static ListView list(RouteCustomerListActivity a) {
		return a.findViewById(R.id.lv_route_customers);
	}

	/**
	 * Reads one value from the local database. Counts come back as strings such as "0".
	 */
	private static String scalar(String sql) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, null);
	}

	@Test
	public void regionFilterListsTheRegionsAndSearchShowsTheCustomersOfTheDistrict() throws Exception {
		RouteQueryTabFragmentActivity q = Robolectric.buildActivity(RouteQueryTabFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[上海市, 江苏省]", items(q.findViewById(R.id.sp_route_province)).toString());
		assertEquals("[上海市]", items(q.findViewById(R.id.sp_route_city)).toString());
		// The county spinner ends with an "all" entry after the two districts. Index 2, that last
		// entry, is what later tests search with, and it yields two customers.
		assertEquals("[黄浦区, 徐汇区, 全部]", items(q.findViewById(R.id.sp_route_county)).toString());

		// Index 1 picks the second district, which has one customer.
		RouteCustomerListActivity a = search(1);
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("徐家汇超市", a.mCustomerInfos.get(0).getCustomerName());
	}

	@Test
	public void aTownSearchListsThatTownsCustomersAndWithTownsOffTheWholeDistrict() throws Exception {
		// Adds a customer to the stub server in the same district but under a different ATTRIBUTE6
		// town. The town search must leave it out.
		server.server.put("CUSTOMER_ADDRESS_OUT_ROUTES", JSON.parseObject("{\"ID\": \"S4\", \"NAME\": \"南京东路商店\","
				+ " \"STATE\": \"31\", \"CITY\": \"3101\", \"DISTRICT\": \"310101\", \"ATTRIBUTE6\": \"31010102\"}"), "ID");
		// 黄浦区, 外滩街道
		RouteCustomerListActivity a = search(0, 0);
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("外滩便利店", a.mCustomerInfos.get(0).getCustomerName());

		// towns off: the town goes as "-1"
		SelberexDBApplication.getDataProvider().execute(
				"insert into fnd_system_profile(profile_name,value,valid) values('Whether_Township','-1','1')");
		// Searching the district with the town sent as "-1" returns the first town's customer and
		// the added one together.
		assertEquals(2, list(search(0)).getAdapter().getCount());
	}

	@Test
	public void aFailedSearchSaysSoAndStaysOnTheFilter() throws Exception {
		RouteQueryTabFragmentActivity q = Robolectric.buildActivity(RouteQueryTabFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Stopping the server after the filter has loaded makes the search fail. A toast is shown
		// and the activity does not finish.
		server.server.stop();
		q.findViewById(R.id.tv_route_address_search).performClick();
		StubServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(q.getString(R.string.message_download_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(false, q.isFinishing());
	}

	@Test
	public void aLocatedCityPicksItsProvinceOnlyTheFirstTime() throws Exception {
		RouteQueryTabFragmentActivity q = Robolectric.buildActivity(RouteQueryTabFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		BDLocation fix = new BDLocation();
		fix.setAddrStr("苏州市观前街1号");
		fix.setCity("苏州市");
		// The location callback is called directly with a city in the second province. The filter
		// selects that province, reloads its cities and shows the address string.
		q.onReceiveLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		Spinner province = q.findViewById(R.id.sp_route_province);
		Spinner city = q.findViewById(R.id.sp_route_city);
		assertEquals("江苏省", province.getSelectedItem());
		assertEquals("[南京市, 苏州市]", items(city).toString());
		assertEquals("苏州市观前街1号", ((TextView) q.findViewById(R.id.tv_route_address)).getText().toString());

		fix.setCity("上海市");
		// A later fix for a city in another province leaves the province as it was, because only
		// the first fix picks it.
		q.onReceiveLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("江苏省", province.getSelectedItem());
	}

	@Test
	public void routeListSwitchesToTheMapAndACustomerOpensTheVisitLine() throws Exception {
		RouteCustomerListActivity a = search(2);
		assertEquals(2, list(a).getAdapter().getCount());

		// The change-mode item swaps the list for the map fragment, which carries two overlays for
		// the two listed customers. The second click swaps back so the list can be clicked.
		shadowOf(a).clickMenuItem(R.id.menu_change_mode);
		shadowOf(Looper.getMainLooper()).idle();
		MapRoutecustomerListFragment map = (MapRoutecustomerListFragment) a.mFragment;
		assertEquals(2, ((MapView) map.getView().findViewById(R.id.bmapView)).getMap().getOverlays().size());
		shadowOf(a).clickMenuItem(R.id.menu_change_mode);
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(list(a)).performItemClick(0);
		Intent line = shadowOf(a).getNextStartedActivity();
		assertEquals(SupervisionLineAcitivity.class.getName(), line.getComponent().getClassName());
	}

	@Test
	public void checkedCustomersJoinTheRouteAndBackDiscardsThem() throws Exception {
		RouteCustomerListActivity a = search(2);
		ListView lv = list(a);
		((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb_route_customer)).performClick();
		assertEquals("S1", scalar("select ID from SUPERVISION_ROUTE_CUSTOMERS"));

		a.onBackPressed();
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		// Back asks for confirmation. The negative button keeps the screen and the checked row.
		// The positive button finishes the activity and deletes the unsaved route customers.
		back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", scalar("select count(*) from SUPERVISION_ROUTE_CUSTOMERS"));
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, a.isFinishing());
		assertEquals("0", scalar("select count(*) from SUPERVISION_ROUTE_CUSTOMERS"));
	}

	@Test
	public void afterNextTheRouteKeepsTheCustomerAndTheVisitLineShowsIt() throws Exception {
		RouteCustomerListActivity a = search(2);
		ListView lv = list(a);
		((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_route_customer)).performClick();
		// The next item keeps the checked customer. A fresh list built without a search intent
		// shows both customers with the second marked as in route, and the visit line lists that
		// one customer.
		shadowOf(a).clickMenuItem(R.id.menu_next);

		RouteCustomerListActivity again = Robolectric.buildActivity(RouteCustomerListActivity.class).setup().get();
		assertEquals(2, again.mCustomerInfos.size());
		assertEquals("徐家汇超市", again.mCustomerInfos.get(1).getCustomerName());
		assertEquals(true, again.mCustomerInfos.get(1).isInRoute());
		SupervisionLineAcitivity line = Robolectric.buildActivity(SupervisionLineAcitivity.class).setup().get();
		assertEquals(1, ((ListView) line.findViewById(R.id.lv_supervision_line)).getAdapter().getCount());
	}
}
