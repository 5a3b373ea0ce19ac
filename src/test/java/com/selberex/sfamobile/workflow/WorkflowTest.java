/*
 * Drives the workflow screens under Robolectric against StubServerRule's server, after a sign-in
 * before each test; most tests first pull sync logic 116. The checks read views, the latest toast,
 * the local database and the rows the server received. openAdd and pickOrg chain the add flow:
 * download, customer row, details screen, add screen, then an org from the tree dialog, whose
 * users must arrive before an approver can be picked.
 */
package com.selberex.sfamobile.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.common.customer.CustomerDetailsActivity;
import com.selberex.sfamobile.common.tree.TreeViewList;
import com.selberex.sfamobile.workflow.Config;
import com.selberex.sfamobile.workflow.activity.AddWorkflowActivity;
import com.selberex.sfamobile.workflow.activity.WorkflowActivity;
import com.selberex.sfamobile.workflow.activity.WorkflowDetailsActivity;
import com.selberex.sfamobile.workflow.entry.Workflow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selberex.mobile.android.core.widget.DateTextView;

@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {

	/**
	 * Kept as a field so the tests can read the server's received rows through server.server.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	private Application app;

	@Before
	public void signIn() throws Exception {
		app = StubServerRule.signIn();
	}

	private void download116() throws Exception {
		// A one-element array lets the anonymous listener set a flag that the lambda below reads,
		// since captured locals must be effectively final.
		boolean[] done = new boolean[1];
		SyncService.startSyncTask(app, new SyncTask(null, 116, new SimpleSyncListener(app) {
			@Override
			protected void onSuccess() {
				done[0] = true;
			}
		}));
		// Returns only after onSuccess has run, so callers find the downloaded workflows in the
		// local database.
		StubServerRule.waitFor(() -> done[0]);
	}

	private static String scalar(String sql) {
		// The argument array is null, so only SQL without placeholders fits; the asserts compare
		// the result as a string, e.g. "2" for a count.
		return SelberexDBApplication.getDataProvider().executeScalar(sql, null);
	}

	private static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void downloadFillsTheToDoListAndARowOpensItsDetails() throws Exception {
		WorkflowActivity a = Robolectric.buildActivity(WorkflowActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_workflow);
		// Nothing is downloaded yet, so the to-do tab opens empty with its sponsor column shown.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_workflow_sponsor).getVisibility());

		// Menu item 1 starts the download from the screen itself; the wait ends once the adapter
		// gains a row.
		shadowOf(a).clickMenuItem(1);
		StubServerRule.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(app.getString(R.string.SYNC_MSG_DOWNLOAD_SUCCESS), lastToast());
		assertEquals(1, list.getAdapter().getCount());

		// The tapped row's Workflow travels as a serializable extra, and the details screen is
		// built from that same intent.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkflowDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("wf-1", ((Workflow) next.getSerializableExtra("WORKFLOW_DETAILS")).getID());
		WorkflowDetailsActivity d = Robolectric.buildActivity(WorkflowDetailsActivity.class, next).setup().get();
		assertEquals("请假", ((TextView) d.findViewById(R.id.tv_workflow_details_type)).getText().toString());
		assertEquals("钱业务", ((TextView) d.findViewById(R.id.tv_workflow_details_sponsor)).getText().toString());
		assertEquals("审批中", ((TextView) d.findViewById(R.id.tv_workflow_details_status)).getText().toString());
	}

	@Test
	public void doneTabKeepsTheHandledWorkflowsOfTheDatesAndRefusesAReversedRange() throws Exception {
		download116();
		WorkflowActivity a = Robolectric.buildActivity(WorkflowActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_workflow);
		DateTextView from = a.findViewById(R.id.dt_workflow_date_from);
		DateTextView to = a.findViewById(R.id.dt_workflow_date_to);

		// Done tab: from 2026-10-01 to 2026-11-30 only wf-2 matches, and moving the start back to
		// 2026-08-01 takes in a second workflow.
		a.findViewById(R.id.tv_workflow_already).performClick();
		from.setDateText("2026-10-01");
		to.setDateText("2026-11-30");
		a.findViewById(R.id.iv_workflow_search).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("wf-2", ((Workflow) list.getAdapter().getItem(0)).getID());

		from.setDateText("2026-08-01");
		a.findViewById(R.id.iv_workflow_search).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// A start of 2026-12-01 after an end of 2026-11-30 is refused with a warning toast, and
		// the two rows of the last search stay.
		from.setDateText("2026-12-01");
		a.findViewById(R.id.iv_workflow_search).performClick();
		assertEquals(app.getString(R.string.order_query_dateWarn3), lastToast());
		assertEquals(2, list.getAdapter().getCount());
	}

	/** the customer's detail screen starts the freeze workflow */
	private AddWorkflowActivity openAdd() throws Exception {
		// The customer starts unfrozen (FROZEN_FLAG '0') so the tests can see whether a submit
		// sets the flag.
		download116();
		SelberexDBApplication.getDataProvider().execute("insert into CUSTOMERS(ID,NAME,FROZEN_FLAG) values('9100','好又多','0')");
		CustomerDetailsActivity details = Robolectric.buildActivity(CustomerDetailsActivity.class,
				new Intent(app, CustomerDetailsActivity.class).putExtra("select_customer_id", 9100L)).setup().get();
		details.findViewById(R.id.customer_detail_freeze).performClick();
		// The freeze button starts the add screen for a result; its intent is replayed here to
		// build the activity under test.
		Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AddWorkflowActivity.class, intent).setup().get();
	}

	/** taps the org at a row of the org tree dialog and waits for its users to come down */
	private void pickOrg(AddWorkflowActivity a, int row, String name) throws Exception {
		a.findViewById(R.id.tv_workflow_add_org).performClick();
		// The dialog's tree lists three orgs; getView with a null convertView makes a fresh row
		// whose click picks that org.
		TreeViewList tree = ShadowDialog.getLatestDialog().findViewById(R.id.lv_super_route_usr);
		ListAdapter adapter = tree.getAdapter();
		assertEquals(3, adapter.getCount());
		TextView view = (TextView) adapter.getView(row, null, tree);
		assertEquals(name, view.getText().toString());
		view.performClick();
		// The dialog closes once the org's users have come down, so the approver button is not
		// tapped too early.
		StubServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void freezingACustomerStoresTheWorkflowFlagsTheCustomerAndUploadsIt() throws Exception {
		AddWorkflowActivity a = openAdd();

		pickOrg(a, 1, "华东大区");
		// Org 华东大区 brings two users; the first, 李经理, becomes the approver.
		assertEquals("2", scalar("select count(*) from WF_ORG_USER_LEVEL"));
		a.findViewById(R.id.tv_workflow_add_user).performClick();
		AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("李经理", users.getListView().getAdapter().getItem(0));
		shadowOf(users).clickOnItem(0);
		a.findViewById(R.id.tv_workflow_add_submit).performClick();
		// Submit saves the workflow and finishes the screen, so isFinishing marks the end of the
		// local save.
		StubServerRule.waitFor(a::isFinishing);

		assertEquals(app.getString(R.string.message_add_workflow_success), lastToast());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isSave", false));
		// The customer's flag is already set locally; the upload follows, hence the separate wait
		// for a fourth WF_TODOS row, read at index 3.
		assertEquals("1", scalar("select FROZEN_FLAG from CUSTOMERS where ID='9100'"));
		StubServerRule.waitFor(() -> server.server.rows("WF_TODOS").size() == 4);
		assertEquals(1004, server.server.rows("WF_TODOS").get(3).getIntValue("USER_ID"));
		assertEquals("9100", server.server.rows("WF_WORKFLOWS").get(3).getString("RELATION_KEY"));

		// A fresh list still shows one to-do, while the my tab's first row is the new workflow.
		WorkflowActivity list = Robolectric.buildActivity(WorkflowActivity.class).setup().get();
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_workflow)).getAdapter().getCount());
		list.findViewById(R.id.tv_workflow_my).performClick();
		Workflow mine = (Workflow) ((ListView) list.findViewById(R.id.lv_workflow)).getAdapter().getItem(0);
		assertEquals("冻结客户", mine.getTYPE_NAME());
		assertEquals("李经理", mine.getAPPROVE_USER_NAME());
	}

	@Test
	public void aLeaveWorkflowLeavesTheCustomerWithTheSameKeyUnfrozen() throws Exception {
		// Used only for the download and the customer row; its add screen is replaced by a leave
		// workflow carrying the same key.
		openAdd();
		AddWorkflowActivity a = Robolectric.buildActivity(AddWorkflowActivity.class, new Intent(app, AddWorkflowActivity.class)
				.putExtra(AddWorkflowActivity.NEW_WORKFLOW_TYPE, Config.WORKFLOW_TYPE_LEAVE)
				.putExtra(AddWorkflowActivity.NEW_WORKFLOW_KEY, "9100")).setup().get();
		pickOrg(a, 1, "华东大区");
		a.findViewById(R.id.tv_workflow_add_user).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		a.findViewById(R.id.tv_workflow_add_submit).performClick();
		StubServerRule.waitFor(a::isFinishing);

		// The leave workflow is stored under key 9100, yet the customer whose id matches the key
		// stays unfrozen.
		assertEquals("1", scalar("select count(*) from WF_WORKFLOWS where RELATION_KEY='9100'"));
		assertEquals("0", scalar("select FROZEN_FLAG from CUSTOMERS where ID='9100'"));
	}

	@Test
	public void withoutOrgOrApproverTheScreenAsksForThem() throws Exception {
		AddWorkflowActivity a = openAdd();
		// Without an org, the approver button only prompts for one, and submit refuses for want of
		// an approver.
		a.findViewById(R.id.tv_workflow_add_user).performClick();
		assertEquals(app.getString(R.string.SUPER_ROUTE_SELECT_ORGID), lastToast());
		a.findViewById(R.id.tv_workflow_add_submit).performClick();
		assertEquals(app.getString(R.string.SUPER_NOT_SELECT_USER), lastToast());

		// Org 上海办事处 has no users, so the approver button toasts SUPER_NO_USER, submit still
		// refuses, and no workflow is stored.
		pickOrg(a, 2, "上海办事处");
		a.findViewById(R.id.tv_workflow_add_user).performClick();
		assertEquals(app.getString(R.string.SUPER_NO_USER), lastToast());
		a.findViewById(R.id.tv_workflow_add_submit).performClick();
		assertEquals(app.getString(R.string.SUPER_NOT_SELECT_USER), lastToast());
		assertEquals("0", scalar("select count(*) from WF_WORKFLOWS where RELATION_KEY='9100'"));
	}
}
