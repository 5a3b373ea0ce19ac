/*
 * Creates a workflow record for one related row. onCreate reads the workflow type and relation key
 * from the intent and closes the screen if either is missing. The user picks an organisation from
 * a tree dialog, which clears any chosen user and starts a download of that organisation's users,
 * then picks a user from a list dialog. Submit runs a background Task that writes the workflow
 * and, for customer freezes, queues an upload. onPostExecute then marks the customer frozen and
 * returns the result with isSave true, while back and home return the same extras with isSave
 * false.
 */
package com.selberex.sfamobile.workflow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.commondb.DB_Organization;
import com.selberex.mobile.entity.table.WfOrgUserLevel;
import com.selberex.mobile.module.customer.CustomerDb;
import com.selberex.mobile.module.workflow.WorkflowDb;
import com.selberex.mobile.sync.core.SyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.tree.InMemoryTreeStateManager;
import com.selberex.sfamobile.common.tree.SimpleStandardAdapter;
import com.selberex.sfamobile.common.tree.TreeBuilder;
import com.selberex.sfamobile.common.tree.TreeStateManager;
import com.selberex.sfamobile.common.tree.TreeViewList;
import com.selberex.sfamobile.workflow.Config;
import com.selberex.sfamobile.workflow.biz.WorkflowBiz;

import selberex.mobile.android.framework.android.Task;
import selberex.mobile.android.framework.android.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 添加工作流
 *
 */
public class AddWorkflowActivity extends BaseActivity{
	/**
	 * Intent extra keys read in getDate: the relation key and the workflow type.
	 */
	public static final String NEW_WORKFLOW_KEY = "NEW_WORKFLOW_KEY";

	public static final String NEW_WORKFLOW_TYPE = "NEW_WORKFLOW_TYPE";

	/** 关联表的主键 */
	private String relationKey;

	/** 工作流类型*/
	private int type;

	@ViewInject(id = R.id.tv_workflow_add_org)
	private TextView tvOrg;
	@ViewInject(id = R.id.tv_workflow_add_user)
	private TextView tvUser;
	@ViewInject(id = R.id.tv_workflow_add_submit)
	private TextView tvSubmit;

	/** 工作流元素主键 */
	private String headerId;

	/** 选择的组织ID*/
	private int selectOrgId;

	/** 选择的用户Id*/
	private int selectUserId;

	/** 选择的人员Id*/
	private int selectPersonId;

	/** 组织的ID集合 */
	private ArrayList<Integer> orgIdList;

	/** 树形列表的数据构造器 */
	TreeStateManager<Integer> manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_add_activity);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
		CustomActionBarHelper.setTitle(R.string.WORKFLOW_DETAILS, this);
		getDate();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getDate() {
		Intent intent = getIntent();
		type = intent.getIntExtra(NEW_WORKFLOW_TYPE, 0);
		relationKey = intent.getStringExtra(NEW_WORKFLOW_KEY);
		// Type 0 is the getIntExtra default for an absent extra, so a missing type counts as
		// invalid just like an empty key.
		if(StringUtil.isEmpty(relationKey) || type == 0) {
			finish();
		}
		orgIdList = WorkflowBiz.getAddWorkflowSelectOrgId();
	}

	private void addListener() {
		tvOrg.setOnClickListener(this);
		tvUser.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_workflow_add_org:
			showOrgDialog();
			break;
		case R.id.tv_workflow_add_user:
			// selectOrgId stays 0 until a valid tree row is picked, and it returns to 0 on an
			// invalid pick.
			if (selectOrgId == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.SUPER_ROUTE_SELECT_ORGID),
								Toast.LENGTH_SHORT).show();
			} else {
				createUserInfoDialog();
			}
			break;
		case R.id.tv_workflow_add_submit:
			// selectUserId is reset to 0 on every organisation change, so a user chosen under an
			// earlier organisation can't be submitted.
			if(selectUserId == 0) {
				Toast.makeText(this, getResources().getString(R.string.SUPER_NOT_SELECT_USER), Toast.LENGTH_SHORT).show();
			} else {
				Task<Void, Void> task = new Task<Void, Void>(this) {
					@Override
					protected Object[] doInBackground(Void... params) {
						// Once headerId is set, a later submit skips the insert. The same UUID
						// keys the workflow rows, the upload task and the returned result.
						if(headerId == null) {
							headerId = StringUtil.getUUID();
							/* 添加一条工作流数据， 一条工作流数据明细 ， 一条待办 */
							WorkflowBiz.addWorkflow(type, relationKey, selectUserId, selectPersonId, selectOrgId, tvUser.getText().toString(), AddWorkflowActivity.this, headerId);

							// Only customer-freeze workflows queue the upload task; other types
							// are stored locally only.
							if(type == Config.WORKFLOW_TYPE_CUSTOMER_FREEZE) {
								syncWorkflow();
							}
						}
						return super.doInBackground(params);
					}
				};
				task.setId(1);
				addTask(task);
				progressDialogFlag = true;
				task.execute();
			}
			break;
		}
	}


	@Override
	public void onBackPressed() {
		// RESULT_OK is sent even on back, with isSave false. headerId is null unless a submit has
		// run.
		Intent intent = new Intent();
		intent.putExtra("isSave", false);
		intent.putExtra("relationKey", relationKey);
		intent.putExtra("headerId", headerId);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home repeats the back extras and calls super.onBackPressed directly, so the override
		// above doesn't set the result twice. Every item returns true.
		if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("isSave", false);
			intent.putExtra("relationKey", relationKey);
			intent.putExtra("headerId", headerId);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
		return true;
	}

	/**
	 * 添加工作流的上传同步任务
	 */
	private void syncWorkflow(){

		String name = getResources().getString(R.string.WORKFLOW_TO_DO);
		// headerId is passed as both identifiers of the upload task.
		SyncTask syncTask = new SyncTask(headerId,headerId, name, 218);

		SyncService.addSyncTask(AddWorkflowActivity.this, syncTask);
	}

	/**
	 * 功能说明:冻结客户数据组织数行显示对话框
	 */
	private void showOrgDialog() {

		// A fresh manager is built each time the dialog opens, so the tree is rebuilt from
		// orgIdList with nothing left over.
		manager = new InMemoryTreeStateManager<Integer>();
		TreeBuilder<Integer> treeBuilder = new TreeBuilder<Integer>(manager);
		final Dialog dialog = new Dialog(this);

		// Each id is tried as a root at level 0. Ids already placed as descendants of an earlier
		// root are skipped by intoNodes. If a child id is listed before its parent, the child
		// becomes its own root and does not appear again under the parent.
		for (int orgid : orgIdList) {
			intoNodes(treeBuilder, orgid, 0);
		}

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 得到选中的组织id */
				String strOrgId = (String) v.getTag();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (!StringUtil.isEmpty(strOrgId)) {

					// The user choice is cleared because users are tied to the organisation they
					// were loaded for.
					selectUserId = 0;
					selectPersonId = 0;
					tvUser.setText("");
					selectOrgId = StringUtil.toInt(strOrgId);
					String orgName = DB_Organization.getOrgName(selectOrgId);

					tvOrg.setText(orgName);
					getUserInfo();// 根据orgid下载下属用户信息

				} else {
					selectOrgId = 0;
					showToast(R.string.SELECT_ORGANIZATION_INVALID);
				}

			}
		};

		// 创建树形视图的adapter
		int levelNums = DB_Organization.getOrgLevelNums();
		SimpleStandardAdapter adapter = new SimpleStandardAdapter(this,
				listener, manager, levelNums);

		// 获取真实的视图容器，并加载之
		View userLayout = View.inflate(this, R.layout.super_route_user_tree,
				null);
		TreeViewList treeViewList = userLayout
				.findViewById(R.id.lv_super_route_usr);
		treeViewList.setAdapter(adapter);

		dialog.setTitle(R.string.CUSTOMER_GET_ORG);
		dialog.setContentView(userLayout);
		dialog.show();

	}

	ArrayList<WfOrgUserLevel> listSPA;
	ArrayList<Integer> userIdList;
	String[] userNames;

	/**
	 * 功能说明:从属对话框数据显示
	 */
	private void createUserInfoDialog() {

		listSPA = WorkflowDb.getSelectUserListNew();
		if (listSPA.size() == 0) {
			Toast.makeText(
					this,
					getResources().getString(R.string.SUPER_NO_USER),
					Toast.LENGTH_SHORT).show();
		} else {

			// userNames, userIdList and listSPA share indices, and which indexes all three.
			userNames = new String[listSPA.size()];
			userIdList = new ArrayList<Integer>();
			for (int i = 0; i < listSPA.size(); i++) {
				WfOrgUserLevel sfp = listSPA.get(i);
				int userId = sfp.getUSERID();
				String info = sfp.getPersonname();
				userNames[i] = info;
				userIdList.add(userId);

			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
					R.string.ROUTE_GET_USER_INFO).setItems(userNames,
							new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvUser.setText(userNames[which]);
					selectUserId = userIdList.get(which);
					// The person id comes from listSPA at the same index as the name and user id.
					selectPersonId = listSPA.get(which).getPERSONID();
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			// The dialog takes 80% of the screen width and 70% of its height; for example,
			// 1080×1920 gives 864×1344. setLayout is called after show so the size applies to the
			// created window.
			int width = (int) (this.getWindowManager().getDefaultDisplay()
					.getWidth() * 0.8f);
			int height = (int) (this.getWindowManager().getDefaultDisplay()
					.getHeight() * 0.7f);
			alert.show();
			alert.getWindow().setLayout(width, height);
		}
	}

	/**
	 * 功能说明:构造目录树
	 */
	private void intoNodes(TreeBuilder<Integer> treeBuilder, int orgid, int level) {

		// Nodes already in the tree are skipped, as are ids not in orgIdList. An excluded child
		// cuts off its whole subtree, even if deeper ids are in the list.
		if (!manager.isInTree(orgid) && orgIdList.contains(orgid)) {

			treeBuilder.sequentiallyAddNextNode(orgid, level);
			// This local list of child ids shadows the field only inside this call; each recursive
			// call checks the field again.
			ArrayList<Integer> orgIdList = DB_Organization.getOrgIds(orgid);
			for (int nOrgId : orgIdList) {
				intoNodes(treeBuilder, nOrgId, level + 1);
			}

		}

	}

	/**
	 * 获取用户下属用户信息
	 */
	private void getUserInfo() {
		/* 清除所有下属用户信息 */
		WorkflowDb.clearUserInfo();
		// 进度条
		final ProgressDialog mProgressDialog = Utils.getProgressDialog(this,
				getResources().getString(R.string.SUPER_GET_USER_ING));
		// The dialog stays up until the sync listener reports done or failed; other states leave
		// it showing.
		mProgressDialog.show();
		/* 设置同步监听 */
		SyncListener syncListener = new SyncListener() {
			public void onProgress(int length, int totalLength, String appendInfo) {
			}

			public void onChange(SyncTask syncTask, int state) {
				if (syncTask != null && state == SyncService.STATE_DONE) {// 下载完
					mProgressDialog.dismiss();
					mProgressDialog.cancel();
				} else if (syncTask != null && state == SyncService.STATE_FAILED) {// 下载错
					mProgressDialog.dismiss();
					mProgressDialog.cancel();
				}
			}
		};

		// The download has no key and carries only the chosen organisation id as its ORGID
		// parameter.
		SyncTask quearUserTask = new SyncTask(null,
				119, syncListener);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("ORGID", "" + selectOrgId);
		quearUserTask.setSyncParams(params);
		SyncService.startSyncTask(this, quearUserTask);

	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		// After the background task of a customer freeze, FROZEN_FLAG is set to 1 on the customer
		// keyed by relationKey. The result then reports isSave true.
		if(type == Config.WORKFLOW_TYPE_CUSTOMER_FREEZE) {
			CustomerDb.upDateCustomer("FROZEN_FLAG", "1", relationKey);
		}
		showToast(R.string.message_add_workflow_success);
		Intent intent = new Intent();
		intent.putExtra("isSave", true);
		intent.putExtra("relationKey", relationKey);
		intent.putExtra("headerId", headerId);
		setResult(RESULT_OK, intent);
		// Closing here delivers the isSave true result to the caller.
		finish();
	}
}
