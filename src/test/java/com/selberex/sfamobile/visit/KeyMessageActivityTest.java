/*
 * Tests the key message screen for one customer. A menu download fills an expandable list whose
 * groups are messages and whose children are replies. A reply is stored locally and then uploaded.
 * VisitTests supplies sign-in, single-value reads, and sync statuses that are polled by number.
 */
package com.selberex.sfamobile.visit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.visit.activity.KeyMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyMessageActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Both extras use the activity's own key constants. The id goes in as the long 3101, which
	 * matches CUSTOMER_ID '3101' of the inserted message row.
	 */
	private KeyMessageActivity open(Application app) {
		Intent intent = new Intent(app, KeyMessageActivity.class).putExtra(KeyMessageActivity.Key_CUSTOMER_ID, 3101L)
				.putExtra(KeyMessageActivity.Key_CUSTOMER_NAME, "华联超市");
		return Robolectric.buildActivity(KeyMessageActivity.class, intent).setup().get();
	}

	private static ExpandableListAdapter adapter(KeyMessageActivity activity) {
		return ((ExpandableListView) activity.findViewById(R.id.category_new_expandList)).getExpandableListAdapter();
	}

	@Test
	public void downloadListsMessagesWithTheirReplies() throws Exception {
		Application app = VisitTests.signInAndDownload();
		KeyMessageActivity activity = open(app);
		// Before the download, this customer has no message group.
		assertEquals(0, adapter(activity).getGroupCount());

		shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);
		// Polls until status 114 leaves 0, which the test treats as the end of the download. It
		// then idles the main looper so the list refresh posted there runs.
		StubServerRule.waitFor(() -> VisitTests.status(app, 114) != 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.SYNC_MSG_DOWNLOAD_SUCCESS), ShadowToast.getTextOfLatestToast());
		assertEquals(1, adapter(activity).getGroupCount());
		assertEquals(1, adapter(activity).getChildrenCount(0));
	}

	@Test
	public void replyIsStoredAndUploadedAndAnEmptyReplyIsRefused() throws Exception {
		Application app = VisitTests.signInAndDownload();
		// The message row has an empty PARENT_ID and a far END_DATE, so it shows as a group for
		// customer 3101.
		com.selberex.mobile.SelberexDBApplication.getDataProvider().execute("insert into FND_KEY_REMIND_ALL"
				+ " (KEY_REMIND_ID, KEY_REMIND_TYPE, CUSTOMER_ID, MEMO, PARENT_ID, END_DATE) values ('KR1','1','3101','陈列','','2099-12-31')");
		KeyMessageActivity activity = open(app);
		ExpandableListView list = activity.findViewById(R.id.category_new_expandList);
		View group = adapter(activity).getGroupView(0, false, null, list);
		// The group's reply link opens the reply area, which makes the checkbox visible.
		group.findViewById(R.id.key_group_reply).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.key_checkbox).getVisibility());

		// Sending an empty reply shows a toast and does not send anything.
		activity.findViewById(R.id.responses_btn).performClick();
		assertEquals(app.getString(R.string.Reply_can_not_be_empty), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.responses_content)).setText("已调整");
		activity.findViewById(R.id.responses_btn).performClick();
		// The reply is stored as a row whose PARENT_ID is the message id, flagged Dirty='1', and
		// it shows as the group's only child.
		assertEquals("已调整", VisitTests.scalar("select MEMO from FND_KEY_REMIND_ALL where PARENT_ID='KR1' and Dirty='1'"));
		assertEquals(1, adapter(activity).getChildrenCount(0));
		StubServerRule.waitFor(() -> VisitTests.status(app, 216) != 0);
		// Status 216 settles at 4253, and the stub server then holds the reply linked to KR1.
		assertEquals(4253, VisitTests.status(app, 216));
		assertEquals("KR1", server.server.rows("FND_KEY_REMIND_ALL").stream()
				.filter(r -> "已调整".equals(r.getString("MEMO"))).findFirst().get().getString("PARENT_ID"));
	}
}
