/*
 * Drives the material collection screen for customer C001 against the stub server, starting each
 * test from a signed-in, synced app. choose taps a list row and then an entry of the popup menu
 * that opens, and open builds the screen that entry started. The tests cover the per-type tabs and
 * their lists, the item detail with its attribute rows and photo, the history timeline and its
 * asset link, and the apply form's check and upload. The rule must be a public @Rule field so
 * JUnit starts the stub server before setUp signs in against it.
 */
package com.selberex.sfamobile.applymaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.applymaterial.activity.ApplyMaterialActivity;
import com.selberex.sfamobile.applymaterial.activity.MaterialAssetInfoActivity;
import com.selberex.sfamobile.applymaterial.activity.MaterialCollectActivity;
import com.selberex.sfamobile.applymaterial.activity.MaterialHistoryActivity;
import com.selberex.sfamobile.applymaterial.activity.MaterialInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaterialCollectActivityTest {

	/**
	 * JUnit runs the rule's before() ahead of setUp, so the server URL is in place before the
	 * sign-in and sync there.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * The application context, used to read string resources for the expected texts.
	 */
	private Context app;
	private MaterialCollectActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Signs in and runs the first sync, which fills the local database the screen lists from.
		StubServerRule.signInAndDownload();
		// The cust_id extra selects the customer whose materials are listed; setup() takes the
		// activity through create, start and resume.
		activity = Robolectric.buildActivity(MaterialCollectActivity.class,
				new Intent().putExtra("cust_id", "C001")).setup().get();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.list_material);
	}

	/**
	 * Fails with a NullPointerException if the id is not found under root, or with a
	 * ClassCastException if the view is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** taps a row, then an entry of its popup menu, and returns the screen that entry starts */
	private Intent choose(int row, int entry) {
		ListView list = list();
		// Builds a fresh row view from the adapter to stand in for the clicked child; position and
		// id are both passed as row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The popup is read from the application's shadow, which keeps the latest popup window
		// shown by any screen.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(entry).performClick();
		// Returns the intent that the menu entry started, taking it off the shadow's queue of
		// started activities.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent started) {
		// Checks that the intent targets the expected screen before building it, so a wrong entry
		// fails here with both class names.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/**
	 * Tab index 1 is the second material type; listsTheMaterialsOfEachType shows that it lists 冰柜.
	 */
	private void showAssets() {
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.materialTypeLL);
		tabs.getChildAt(1).performClick();
	}

	@Test
	public void listsTheMaterialsOfEachType() {
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.materialTypeLL);
		// There are two type tabs; the first, 宣传品, is selected on start and lists two items.
		assertEquals(2, tabs.getChildCount());
		assertEquals("宣传品", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("促销海报", text(list().getAdapter().getView(0, null, list()), R.id.tv_material_name));

		showAssets();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("冰柜", text(list().getAdapter().getView(0, null, list()), R.id.tv_material_name));
	}

	@Test
	public void detailShowsTheNameAndTheShownAttributesWithValues() throws Exception {
		// Row 0 is 促销海报, and its detail intent carries that item's id M001.
		MaterialInfoActivity info = open(MaterialInfoActivity.class, choose(0, R.id.mDesInfoTV));
		assertEquals("M001", info.getIntent().getStringExtra("material_item_id"));
		assertEquals("促销海报", text(info.getWindow().getDecorView(), R.id.mMaterialNameTV));
		LinearLayout rows = (LinearLayout) info.findViewById(R.id.descLayout);
		// 品牌 has no value and 照片 is not flagged: neither is listed
		assertEquals(2, rows.getChildCount());
		assertEquals("规格", text(rows.getChildAt(0), R.id.mNaneTV));
		assertEquals("60x90cm", text(rows.getChildAt(0), R.id.mContentTV));
		assertEquals("单位", text(rows.getChildAt(1), R.id.mNaneTV));
		// the photo comes from the media server the profile names
		ImageView photo = (ImageView) info.findViewById(R.id.materialPhotoIV);
		// The photo loads in the background, so waitFor idles the main looper, polling every 10 ms
		// for at most 500 rounds, until a drawable is set.
		StubServerRule.waitFor(() -> photo.getDrawable() != null);

		// an item without stored attributes opens with no rows and no photo
		info = open(MaterialInfoActivity.class, choose(1, R.id.mDesInfoTV));
		assertEquals(0, ((LinearLayout) info.findViewById(R.id.descLayout)).getChildCount());
	}

	@Test
	public void historyTimelineShowsTheItemsNewestFirstAndOpensTheDistributedAssets() {
		showAssets();
		// Row 0 of the asset tab is 冰柜; the history entry opens its timeline.
		MaterialHistoryActivity history = open(MaterialHistoryActivity.class, choose(0, R.id.mHistoryTV));
		// The timeline entries sit inside the first child of ll_material_timeline, not directly in
		// it.
		LinearLayout timeline = (LinearLayout) ((LinearLayout) history.findViewById(R.id.ll_material_timeline)).getChildAt(0);
		assertEquals(3, timeline.getChildCount());
		assertEquals("分发2件", text(timeline.getChildAt(0), R.id.tex_number));
		assertEquals("批准2件", text(timeline.getChildAt(1), R.id.tex_number));
		// The application entry's right-hand text is the time between padded spaces, then the
		// APPLY_NO label and the count with unit 台.
		assertEquals("    2026-12-01 09:00:00        " + app.getString(R.string.APPLY_NO) + "2台",
				text(timeline.getChildAt(2), R.id.rightNode));

		// The asset icon is visible on the distribution entry and hidden on the approval entry.
		View asset = timeline.getChildAt(0).findViewById(R.id.materialInfoIV);
		assertEquals(View.VISIBLE, asset.getVisibility());
		assertEquals(View.GONE, timeline.getChildAt(1).findViewById(R.id.materialInfoIV).getVisibility());
		asset.performClick();
		MaterialAssetInfoActivity assets = open(MaterialAssetInfoActivity.class, shadowOf(history).getNextStartedActivity());
		LinearLayout rows = (LinearLayout) assets.findViewById(R.id.ll_material_timeline);
		// Row 2 of the asset info screen lists the distributed asset codes joined by a comma.
		assertEquals("FZ-0001,FZ-0002", text(rows.getChildAt(2), R.id.mContentTV));
	}

	@Test
	public void applyShowsThePlainTimelineAndUploadsANewRequest() throws Exception {
		showAssets();
		ApplyMaterialActivity apply = open(ApplyMaterialActivity.class, choose(0, R.id.mcApplyTV));
		LinearLayout timeline = (LinearLayout) ((LinearLayout) apply.findViewById(R.id.ll_material_timeline)).getChildAt(0);
		assertEquals(3, timeline.getChildCount());
		// Here the first entry is the distribution line, shown as time, DIST_NO label and count.
		assertEquals("    2026-12-03 11:00:00        " + app.getString(R.string.DIST_NO) + "2台",
				text(timeline.getChildAt(0), R.id.rightNode));

		// Submitting with no number shows the invalid-number toast and does not close the screen.
		apply.findViewById(R.id.tv_apply_submit).performClick();
		assertEquals(app.getString(R.string.MATERIAL_APPLY_NUMBER_INVALID), ShadowToast.getTextOfLatestToast());

		((TextView) apply.findViewById(R.id.et_apply_number)).setText("3");
		apply.findViewById(R.id.tv_apply_submit).performClick();
		assertTrue(apply.isFinishing());
		// The upload runs in the background, so the test waits until the stub server's
		// MATERIAL_APPLY_HISTORY holds four rows.
		StubServerRule.waitFor(() -> server.server.rows("MATERIAL_APPLY_HISTORY").size() == 4);
		// The local copy holds exactly one row for C001 with type 1 and number 3.
		assertEquals("1", SelberexDBApplication.getDataProvider().executeScalar(
				"select count(*) from MATERIAL_APPLY_HISTORY where CUST_ID='C001' and TREE_TYPE='1' and TREE_NUMBER='3'", null));
	}
}
