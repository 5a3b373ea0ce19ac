/*
 * Exercises the customer list for sales entry. Both tests put a two-customer route for today on
 * the stub server, sign in, build the list activity and drain the main looper. One test taps a row
 * and follows the started intent into the sales-details form, checking that the customer id, title
 * and address carry through. The other toggles the map action twice and checks which fragment is
 * shown each time.
 */
package com.selberex.sfamobile.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.visit.activity.SalesDetailsNewActivity;
import com.selberex.sfamobile.visit.activity.SalesInputActivity;
import com.selberex.sfamobile.visit.activity.frag.SalesInputFragment;
import com.selberex.sfamobile.visit.activity.frag.VisitMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SalesInputActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void theDaysCustomersListAndACustomerOpensItsSalesDetails() throws Exception {
		VisitLineActivityTest.signInWithTodaysLine(server.server);
		// The module-name extra becomes the title that is passed on to the details screen, as
		// asserted below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesInputActivity.class)
				.putExtra(SFAApplication.MODULE_NAME, "客户销量录入");
		SalesInputActivity activity = Robolectric.buildActivity(SalesInputActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The adapter and the activity's own customer list both hold the two route customers.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, activity.getmCustomerInfoList().size());

		// Position 1 is customer 3101, because the route's sequence puts 3102 first.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(SalesDetailsNewActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3101", details.getStringExtra("select_customer_id"));
		assertEquals("客户销量录入", details.getStringExtra("title"));
		// Building the form only from the captured intent shows that its extras are enough to
		// display the customer's name, address and two task rows.
		SalesDetailsNewActivity form = Robolectric.buildActivity(SalesDetailsNewActivity.class, details).setup().get();
		assertEquals("华联超市", ((TextView) form.findViewById(R.id.tv_customer_name)).getText().toString());
		assertEquals("上海市长宁路100号", ((TextView) form.findViewById(R.id.tv_customer_address)).getText().toString());
		assertEquals(2, ((LinearLayout) form.findViewById(R.id.ll_mytask_content)).getChildCount());
	}

	@Test
	public void oneTapOnTheMapActionShowsTheMapAndAnotherTheList() throws Exception {
		VisitLineActivityTest.signInWithTodaysLine(server.server);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesInputActivity.class);
		SalesInputActivity activity = Robolectric.buildActivity(SalesInputActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep waits past the menu's half-second double-tap guard, which would otherwise
		// swallow the tap.
		Thread.sleep(600);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mFragment instanceof VisitMapFragment);
		// Two overlays, one for each route customer.
		assertEquals(2, ((MapView) activity.mFragment.getView()).getMap().getOverlays().size());
		Thread.sleep(600);
		// The second tap also comes after the guard interval and switches back to the list
		// fragment.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
		assertTrue(activity.mFragment instanceof SalesInputFragment);
	}
}
