/*
 * Tests the message features against the rule's server after signing in through the rule's helper.
 * It covers the message tab on the home page, category lists of pushed items, the item detail
 * screen and task notices. Data moves between the server, the local database and the list
 * adapters, and results are read back through scalar queries, row views and the server's tables.
 * Several screens download asynchronously, so each check first waits on an adapter count or a
 * table size.
 */
package com.selberex.sfamobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.message.fragment.InformationMessageFragment;
import com.selberex.sfamobile.message.push.activity.InformationMessageActivity;
import com.selberex.sfamobile.message.push.activity.InformationTaskActivity;
import com.selberex.sfamobile.message.push.activity.InformationsDetailActivity;
import com.selberex.sfamobile.message.push.activity.InformationsPushActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import selberex.mobile.android.framework.widget.XListView;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Application returned at sign-in, used for string resources and to build intents.
	 */
	private Application app;

	@Before
	public void signIn() throws Exception {
		// Runs before each test so every screen starts with a signed-in user.
		app = StubServerRule.signIn();
	}

	/**
	 * Runs one query with no arguments through the shared data provider and returns its single
	 * value as a string.
	 */
	private static String scalar(String sql) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, null);
	}

	/** the text of a list row (the header is position 0, the footer last) */
	private static String row(ListView list, int position) {
		// Builds the row from the adapter with no recycled view and reads the standard text1
		// field, so it also works for rows that are not on screen.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(android.R.id.text1)).getText().toString();
	}

	/**
	 * Moves the pager to page 2 and drains the main looper so the fragment exists before the
	 * fragment manager is searched; fails the test if the fragment is not found.
	 */
	private static InformationMessageFragment messageTab(HomePageActivity home) {
		((ViewPager) home.findViewById(R.id.message_vp_viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof InformationMessageFragment) {
				return (InformationMessageFragment) f;
			}
		}
		throw new AssertionError("no message tab");
	}

	/** job 1: the home page's message tab pulls logic 112 and lists the categories; badges show unread */
	@Test
	public void messageTabRefreshListsCategoriesAndBadgesShowUnread() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		InformationMessageFragment tab = messageTab(home);
		XListView list = (XListView) tab.getView().findViewById(R.id.my_list);
		// Before a refresh the adapter holds only the header and footer, so the count is 2 and the
		// new message icon is hidden.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.tv_new_message_icon).getVisibility());

		list.refresh();
		// After the refresh two categories sit between header and footer, giving 4; the list is
		// looked up again inside the wait and again after it.
		StubServerRule.waitFor(() -> ((XListView) tab.getView().findViewById(R.id.my_list)).getAdapter().getCount() == 4);
		list = (XListView) tab.getView().findViewById(R.id.my_list);
		assertEquals("公司公告", row(list, 1));
		assertEquals("促销活动", row(list, 2));

		// unread chat of this user; a conversation that failed to send is dropped
		SelberexDBApplication.getDataProvider().execute("insert into LASTLY_CHATTING(CHAT_USER_ID,SEND_STATUS,UNREAD_COUNT)"
				+ " values('1001','1',2),('1001','0',1)");
		// Pausing and resuming the tab makes it reread the chat table.
		tab.onPause();
		tab.onResume();
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_new_message_icon).getVisibility());
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.messageCountTV).getVisibility());
		// The sum is 2, not 2 + 1 = 3, because the row with send status '0' and one unread is gone
		// from the table by the time resume returns.
		assertEquals("2", scalar("select sum(UNREAD_COUNT) from LASTLY_CHATTING"));

		// the message centre is also an entry screen of the home page
		HomePageActivity.ModuleListFragment modules = (HomePageActivity.ModuleListFragment) home
				.getSupportFragmentManager().getFragments().get(0);
		// Position 0 in the first fragment's module list is the message centre entry; the click
		// only queues the start, and the intent is then taken and checked.
		modules.onListItemClick(modules.getListView(), null, 0, 0);
		Intent entry = shadowOf(home).getNextStartedActivity();
		assertEquals(InformationMessageActivity.class.getName(), entry.getComponent().getClassName());
		// Builds the queued intent into a real activity, whose list shows the same two categories
		// plus header and footer.
		InformationMessageActivity centre = Robolectric.buildActivity(InformationMessageActivity.class, entry).setup().get();
		assertEquals(4, ((ListView) centre.findViewById(R.id.my_list)).getAdapter().getCount());
		assertEquals(app.getString(R.string.push_new_title), centre.getTitle().toString());
	}

	/** job 2: a category opens its pushed items; pulling runs logic 105 */
	@Test
	public void categoryOpensItsItemsAndRefreshBringsNewOnes() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		InformationMessageFragment tab = messageTab(home);
		((XListView) tab.getView().findViewById(R.id.my_list)).refresh();
		StubServerRule.waitFor(() -> ((XListView) tab.getView().findViewById(R.id.my_list)).getAdapter().getCount() == 4);
		XListView categories = (XListView) tab.getView().findViewById(R.id.my_list);
		// Position 2 is the second category, since the header is at 0, and its dictionary item id
		// travels as an intent extra.
		categories.performItemClick(null, 2, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("3002", open.getStringExtra("DICTIONARYITEMID"));

		InformationsPushActivity items = Robolectric.buildActivity(InformationsPushActivity.class, open).setup().get();
		assertEquals("促销活动", items.getTitle().toString());
		// The three rows are header, one item of that category and footer, before the new push is
		// added.
		assertEquals(3, ((ListView) items.findViewById(android.R.id.list)).getAdapter().getCount());

		JSONObject push = new JSONObject();
		push.put("INFORMATION_PUSH_ID", 4);
		push.put("INFORMATION_TYPE", "促销活动");
		push.put("DICTIONARYITEMID", "3002");
		push.put("INFORMATION_TITLE", "四月新品试饮");
		push.put("CREATEDATE", "2026-03-30 08:00");
		// Adds a fourth item in the same category to the server table, keyed by its push id, so
		// the next pull returns it.
		server.server.put("MOBILE_PUSH_INFORMATIONS_ALL", push, "INFORMATION_PUSH_ID");
		((XListView) items.findViewById(android.R.id.list)).refresh();
		StubServerRule.waitFor(() -> ((ListView) items.findViewById(android.R.id.list)).getAdapter().getCount() == 4);
		ListView list = (ListView) items.findViewById(android.R.id.list);
		// The new item is the first row below the header, at position 1.
		assertEquals("四月新品试饮", row(list, 1));
		assertEquals(app.getString(R.string.SYNC_MSG_DOWNLOAD_SUCCESS), ShadowToast.getTextOfLatestToast());

		// The click is given a real row view, and the detail intent carries push id 4 as a long.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent detail = shadowOf(items).getNextStartedActivity();
		assertEquals(4L, detail.getLongExtra(InformationsDetailActivity.SELECTED_INFORMATION_ID, 0));
	}

	/**
	 * Builds and sets up the detail screen for a push id, returning the controller so callers can
	 * take the activity.
	 */
	private ActivityController<InformationsDetailActivity> openItem(long id) throws Exception {
		Intent intent = new Intent(app, InformationsDetailActivity.class);
		intent.putExtra(InformationsDetailActivity.SELECTED_INFORMATION_ID, id);
		return Robolectric.buildActivity(InformationsDetailActivity.class, intent).setup();
	}

	private void downloadMessages() throws Exception {
		// Pulls the items into local storage; 5 rows means three items plus header and footer. The
		// detail tests call this first so the items they open exist locally.
		InformationsPushActivity items = Robolectric.buildActivity(InformationsPushActivity.class).setup().get();
		((XListView) items.findViewById(android.R.id.list)).refresh();
		StubServerRule.waitFor(() -> ((ListView) items.findViewById(android.R.id.list)).getAdapter().getCount() == 5);
	}

	/** job 3: opening an item shows it and stores it as read; leaving uploads the read status (213) */
	@Test
	public void openingAnItemMarksItReadAndLeavingUploadsTheStatus() throws Exception {
		downloadMessages();
		InformationsDetailActivity detail = openItem(1).get();
		assertEquals("春节放假安排", ((TextView) detail.findViewById(R.id.news_title)).getText().toString());
		assertEquals(app.getString(R.string.INFORMATION_PROMULGATOR) + "行政部",
				((TextView) detail.findViewById(R.id.promulgator)).getText().toString());
		// Opening alone marks the item read both in the item table and in the per-user status
		// table; the status table's id is queried as text.
		assertEquals("1", scalar("select READ_STATUS from MOBILE_PUSH_INFORMATIONS_ALL where INFORMATION_PUSH_ID=1"));
		assertEquals("1", scalar("select READ_STATUS from MOBILE_PUSH_INFORMATION_STATUS where INFORMATION_PUSH_ID='1' and USER_ID='1001'"));

		// Leaving queues the status upload, and the wait ends when the server holds exactly one
		// status row.
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		StubServerRule.waitFor(() -> server.server.rows("MOBILE_PUSH_INFORMATION_STATUS").size() == 1);
		assertEquals("1001", server.server.rows("MOBILE_PUSH_INFORMATION_STATUS").get(0).getString("USER_ID"));
	}

	/** job 3: feedback is stored and uploaded (209, 213), then the list opens and the item closes */
	@Test
	public void sendingFeedbackStoresAndUploadsIt() throws Exception {
		downloadMessages();
		InformationsDetailActivity detail = openItem(2).get();
		// The read button shows the feedback area.
		detail.findViewById(R.id.read_button).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.checkbox_layout).getVisibility());
		((EditText) detail.findViewById(R.id.push_content)).setText("已阅,照办");
		// Sending stores the memo locally, flags the item as answered and starts the item list at
		// once, before the uploads finish.
		detail.findViewById(R.id.read_receipt).performClick();

		assertEquals("已阅,照办", scalar("select FEEDBACK_MEMO from MOBILE_PUSH_INFORMATION_FEEDBACK where INFORMATION_PUSH_ID='2'"));
		assertEquals("1", scalar("select FEEDBACK_FLAG from MOBILE_PUSH_INFORMATIONS_ALL where INFORMATION_PUSH_ID=2"));
		assertEquals(InformationsPushActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Both the feedback row and a status row must reach the server before the memo and
		// finishing are checked.
		StubServerRule.waitFor(() -> server.server.rows("MOBILE_PUSH_INFORMATION_FEEDBACK").size() == 1
				&& server.server.rows("MOBILE_PUSH_INFORMATION_STATUS").size() == 1);
		assertEquals("已阅,照办", server.server.rows("MOBILE_PUSH_INFORMATION_FEEDBACK").get(0).getString("FEEDBACK_MEMO"));
		assertTrue(detail.isFinishing());
	}

	/** job 3: leaving an item that asks for feedback asks first, read or not; "yes" stays, "no" leaves */
	@Test
	public void leavingAnItemThatAsksForFeedbackAsksFirst() throws Exception {
		downloadMessages();
		InformationsDetailActivity unread = openItem(2).get();
		unread.onBackPressed();
		// Item 2 asks for feedback, so backing out shows the question and does not leave.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.information_read), shadowOf(ask).getMessage().toString());
		// The positive answer keeps the item open; the looper is drained so any queued work has
		// run before the finishing check.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(unread.isFinishing());

		// A second instance of the same item, now read, still asks when the up button is pressed;
		// the negative answer leaves.
		InformationsDetailActivity read = openItem(2).get();
		read.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(read.isFinishing());
	}

	/** job 4: notices download with logic 132, show a page and load the next at the end of the list */
	@Test
	public void noticesDownloadAndLoadPageByPage() throws Exception {
		InformationTaskActivity notices = Robolectric.buildActivity(InformationTaskActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(android.R.id.list);
		// Before any download only the footer row is present.
		assertEquals(1, list.getAdapter().getCount());

		// Menu item id 1 starts the download, and 11 rows are ten notices plus the footer.
		notices.onOptionsItemSelected(new RoboMenuItem(1));
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 11);
		// This list has no header row: position 0 already holds a notice.
		assertEquals("协同通知12", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());

		// scrolled so that the footer (index 10) is the last visible row, then the list stops
		notices.onScroll(list, 5, 6, 11);
		// The next page is requested only when scrolling stops with the footer visible, and the
		// progress bar shows while it loads.
		notices.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.ll_progressBar).getVisibility());
		// Advances the main looper by two seconds so the delayed page load runs, and two more
		// notices make 13 rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView after = (ListView) notices.findViewById(android.R.id.list);
		assertEquals(13, after.getAdapter().getCount());

		// a later download marks the notices already there as seen
		notices.onOptionsItemSelected(new RoboMenuItem(1));
		// Waits until no notice row still has its new flag set to '1'.
		StubServerRule.waitFor(() -> "0".equals(scalar("select count(*) from MOBILE_TASK_MESSAGES where NEW_FLAG='1'")));
	}
}
