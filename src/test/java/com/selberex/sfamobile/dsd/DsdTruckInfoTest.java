/*
 * Robolectric tests of the truck info screen: a pager of tabs built from flex-field rows, each
 * page listing title and value rows, with menu item 1 switching between view and edit mode and
 * saving. The helpers find the current page's rows through the pager adapter's fragment and reach
 * each row's edit control. The tests type into those controls, return a real JPEG file as the
 * photo, then check the DSD_SHIP_UNIT row, its media record and the stub server's copies. A custom
 * ImageView shadow decodes file Uris so that the captured photo can be shown.
 */
package com.selberex.sfamobile.dsd;

import static com.selberex.sfamobile.dsd.DsdTestSupport.scalar;
import static com.selberex.sfamobile.dsd.DsdTestSupport.signInAndDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.media.camera.ObtainImageActivity;
import com.selberex.sfamobile.dsd.truck.activity.DsdTruckInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (instrumenting the Base64 stand-in too), so that views get the shadow below
@Config(shadows = DsdTruckInfoTest.FileUriImageView.class, instrumentedPackages = "org.kobjects")
public class DsdTruckInfoTest {

	/** Robolectric's legacy graphics can't decode a file Uri through ImageDecoder: decode the file itself */
	@Implements(ImageView.class)
	public static class FileUriImageView extends org.robolectric.shadows.ShadowView {
		/**
		 * Robolectric injects the ImageView being shadowed, so the override can call back into it.
		 */
		@RealObject
		ImageView view;

		@Implementation
		protected void setImageURI(Uri uri) {
			// uri.getPath() is a filesystem path only for file Uris, which is what the tests
			// return from the camera.
			view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		}
	}

	@Rule
	public StubServerRule server = new StubServerRule();

	/** the rows (title, value view) of the pager's current page */
	private static ViewGroup page(DsdTruckInfoActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.dsd_viewpager);
		// Idle first so that a pending page change and its fragment's view are in place.
		shadowOf(activity.getMainLooper()).idle();
		// Casts the adapter's item for the current position to the screen's fragment type and
		// takes its view's first child as the row container.
		DsdTruckInfoActivity.MyFragment f = (DsdTruckInfoActivity.MyFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return (ViewGroup) ((ViewGroup) f.getView()).getChildAt(0);
	}

	private static String text(ViewGroup page, int row, int id) {
		// Text of the view with the given id in row n of a page, with text1 as the title and text2
		// as the value.
		return ((TextView) page.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** the edit control of a row in edit mode */
	private static View control(ViewGroup page, int row) {
		// In edit mode each row's value sits inside ll_customer_edit_item, and its first child is
		// the control (an EditText or a Spinner, by field type).
		return ((ViewGroup) page.getChildAt(row).findViewById(R.id.ll_customer_edit_item)).getChildAt(0);
	}

	private static JSONObject serverTruck(StubServerRule server) {
		for (JSONObject row : server.server.rows("DSD_SHIP_UNIT")) {
			// getIntValue gives 0 for a missing column, so rows without SHIP_UNIT_ID never match.
			if (row.getIntValue("SHIP_UNIT_ID") == 1) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void truckFieldsAreShownEditedWithAPhotoSavedAndUploaded() throws Exception {
		signInAndDownload("PL001");
		DsdTruckInfoActivity activity = Robolectric.buildActivity(DsdTruckInfoActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.linearLayout1);
		// Two tabs, one per category of the truck's fields.
		assertEquals(2, tabs.getChildCount());
		assertEquals("基本信息", ((TextView) tabs.getChildAt(0)).getText().toString());
		ViewGroup page = page(activity);
		assertEquals("品牌", text(page, 0, R.id.text1));
		assertEquals("江铃", text(page, 0, R.id.text2));
		assertEquals("厢式货车", text(page, 2, R.id.text2));
		// The second tab's rows are read after the click, since page() looks up the current item
		// afresh.
		tabs.getChildAt(1).performClick();
		page = page(activity);
		assertEquals("张三", text(page, 0, R.id.text2));
		assertEquals("2026-06-30", text(page, 1, R.id.text2));

		// edit: the controls per type, and a new photo
		shadowOf(activity).clickMenuItem(1);
		tabs.getChildAt(0).performClick();
		page = page(activity);
		((EditText) control(page, 0)).setText("福田");
		((EditText) control(page, 1)).setText("8");
		Spinner type = (Spinner) control(page, 2);
		// Spinner position 2 is what later saves as TRUCK_TYPE 121202.
		type.setSelection(2);
		shadowOf(activity.getMainLooper()).idle();

		activity.findViewById(R.id.dsd_truck_image).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(ObtainImageActivity.class.getName(), capture.getComponent().getClassName());
		// A real 640×480 JPEG is written to the app's files directory, so the shadow above has a
		// file to decode.
		File shot = new File(activity.getFilesDir(), "shot.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
		// Receiving the photo writes a CUSTOMER_MEDIA row for target 1 and points SHIP_UNIT_PHOTO
		// at the media id plus .jpg before any save.
		String guid = scalar("select Media_ID from CUSTOMER_MEDIA where target_id='1' and target_view='DSD_SHIP_UNIT' and MEDIA_TYPE_ID='306201'");
		assertNotNull(guid);
		assertTrue(scalar("select SHIP_UNIT_PHOTO from DSD_SHIP_UNIT where SHIP_UNIT_ID=1").endsWith(guid + ".jpg"));

		// Pressing menu item 1 a second time saves the edits.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(activity.getString(R.string.dsd_save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("福田", scalar("select BRAND from DSD_SHIP_UNIT where SHIP_UNIT_ID=1"));
		assertEquals("8", scalar("select LOAD_WEIGHT from DSD_SHIP_UNIT where SHIP_UNIT_ID=1"));
		assertEquals("121202", scalar("select TRUCK_TYPE from DSD_SHIP_UNIT where SHIP_UNIT_ID=1"));
		// Both the truck row and the photo file have to reach the server.
		StubServerRule.waitFor(() -> "福田".equals(serverTruck(server).getString("BRAND")) && server.server.file(guid) != null);
		// The server holds one media row for the photo, not a duplicate.
		assertEquals(1, server.server.rows("CUSTOMER_MEDIA").stream().filter(r -> guid.equals(r.getString("Media_ID"))).count());
		// back in view mode with the saved values
		assertEquals("福田", text(page(activity), 0, R.id.text2));
	}

	@Test
	public void saveStopsOnAnEmptyRequiredFieldOrAnOutOfRangeNumber() throws Exception {
		signInAndDownload("PL001");
		DsdTruckInfoActivity activity = Robolectric.buildActivity(DsdTruckInfoActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(1);
		ViewGroup page = page(activity);
		((EditText) control(page, 0)).setText("");
		// An empty brand stops the save with the field title followed by the empty-value message.
		shadowOf(activity).clickMenuItem(1);
		assertEquals("品牌" + activity.getString(R.string.customer_revise_cont_null), ShadowToast.getTextOfLatestToast());

		((EditText) control(page, 0)).setText("福田");
		// The range message is the title, the front text, the range 1~50 and the closing text.
		String outOfRange = "载重(吨)" + activity.getString(R.string.customer_value_range_front) + "1~50"
				+ activity.getString(R.string.customer_value_range_after);
		((EditText) control(page, 1)).setText("99999999999999999999");
		// Twenty digits exceed what a long holds, yet the save still shows the range message.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(outOfRange, ShadowToast.getTextOfLatestToast());
		((EditText) control(page, 1)).setText("80");
		// 80 parses but lies above 50, so it gets the same message.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(outOfRange, ShadowToast.getTextOfLatestToast());
		// nothing stored or queued, still in edit mode
		assertEquals("江铃", scalar("select BRAND from DSD_SHIP_UNIT where SHIP_UNIT_ID=1"));
		// DIRTY stays null, so nothing is queued for upload.
		assertNull(scalar("select DIRTY from DSD_SHIP_UNIT where SHIP_UNIT_ID=1"));
		// The row still holds an EditText, so the screen is still in edit mode.
		assertTrue(control(page(activity), 0) instanceof EditText);
	}

	@Test
	public void anEditKeptWhileItsTabIsPagedAwayAndBackIsSaved() throws Exception {
		signInAndDownload("PL001");
		// a third tab, so that the first one's page is dropped when the third is shown
		SelberexDBApplication.getDataProvider().execute("update FND_TABLE_FLEX_FIELDS_ALL set category_id=121103 where flex_field_id='5'");
		DsdTruckInfoActivity activity = Robolectric.buildActivity(DsdTruckInfoActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(1);
		((EditText) control(page(activity), 0)).setText("福田");
		// swiped two pages away and back
		ViewPager pager = (ViewPager) activity.findViewById(R.id.dsd_viewpager);
		// Jumping to page 2 without smooth scrolling puts page 0 outside the pager's default
		// offscreen limit of one, so its view is dropped and later rebuilt.
		pager.setCurrentItem(2, false);
		page(activity);
		pager.setCurrentItem(0, false);
		// The typed brand survives the page being rebuilt and is the value the save stores.
		assertEquals("福田", ((EditText) control(page(activity), 0)).getText().toString());
		shadowOf(activity).clickMenuItem(1);
		assertEquals("福田", scalar("select BRAND from DSD_SHIP_UNIT where SHIP_UNIT_ID=1"));
	}

	@Test
	public void withoutASelectedPlanThereIsNoTruck() throws Exception {
		signInAndDownload(null);
		DsdTruckInfoActivity activity = Robolectric.buildActivity(DsdTruckInfoActivity.class).setup().get();
		// Without a selected plan there is no truck: the screen toasts and finishes.
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.dsd_no_truck_info), ShadowToast.getTextOfLatestToast());
	}
}
