/*
 * Lists workflows in three tabs, to-do, done and started by me, with the selected tab held in
 * workType. Tab clicks, search, onResume and a successful download each reload the list through
 * WorkflowBiz.getWorkflow with the current workType and date range, then pass it to the adapter.
 * The date range defaults to the last seven days and is visible only on the done tab; tvSponsor is
 * hidden on the my tab. Tapping a row opens WorkflowDetailsActivity with that Workflow.
 */
package com.selberex.sfamobile.workflow.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.workflow.adapter.WorkflowAdapter;
import com.selberex.sfamobile.workflow.biz.WorkflowBiz;
import com.selberex.sfamobile.workflow.entry.Workflow;

import selberex.mobile.android.core.widget.DateTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 工作流的主界面
 *
 */
public class WorkflowActivity extends BaseActivity{

	/**
	 * Tab codes stored in workType and passed to WorkflowBiz.getWorkflow.
	 */
	public static final int TO_DO_WORKFLOW = 1;
	public static final int ALREADY_DO_WORKFLOW = 2;
	public static final int MY_WORKFLOW = 3;
	
	@ViewInject(id=R.id.tv_workflow_my)
	private TextView tvMy;
	
	@ViewInject(id=R.id.tv_workflow_to_do)
	private TextView tvTodo;
	
	@ViewInject(id=R.id.tv_workflow_already)
	private TextView tvFinish;
	
	@ViewInject(id=R.id.lv_workflow)
	private ListView lvContent;
	
	@ViewInject(id=R.id.ll_workflow_date)
	private LinearLayout llDate;
	
	@ViewInject(id=R.id.iv_workflow_search)
	private ImageView ivSearch;
	
	@ViewInject(id=R.id.tv_workflow_sponsor)
	private TextView tvSponsor;
	
	@ViewInject(id=R.id.dt_workflow_date_from)
	private DateTextView dtvFrom;
	
	@ViewInject(id=R.id.dt_workflow_date_to)
	private DateTextView dtvTo;
	
	private ArrayList<Workflow> mWorkflows;
	
	private WorkflowAdapter mAdapter;
	
	private TextView selectText;
	
	private int workType;
	
	private String dateFrom,dateTo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_activity);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
    	CustomActionBarHelper.setTitle(R.string.WORKFLOW, this);
		initView();
		addListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mWorkflows = WorkflowBiz.getWorkflow(workType, dateFrom, dateTo);
		mAdapter.notifyDate(mWorkflows);
	}
	
	private void initView() {
		tvSponsor.setVisibility(View.VISIBLE);
		selectPage(tvTodo);
		workType = TO_DO_WORKFLOW ;
		llDate.setVisibility(View.GONE);
		// This first load runs before dateFrom and dateTo are set below, so it passes null for
		// both; onResume reloads with the seven-day range.
		mWorkflows = WorkflowBiz.getWorkflow(workType, dateFrom, dateTo);
		mAdapter = new WorkflowAdapter(mWorkflows, this);
		lvContent.setAdapter(mAdapter);
		Calendar calendar = Calendar.getInstance();
		String format = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// dateTo is today and dateFrom is seven days earlier, both formatted as yyyy-MM-dd to
		// match the check in onClick.
		dateTo = sdf.format(calendar.getTime());
		calendar.add(Calendar.DATE, -7);
		dateFrom = sdf.format(calendar.getTime());
		dtvFrom.setDateText(dateFrom);
		dtvTo.setDateText(dateTo);
	}
	
	private void addListener() {
		ivSearch.setOnClickListener(this);
		tvMy.setOnClickListener (this);
		tvTodo.setOnClickListener (this);
		tvFinish.setOnClickListener(this);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WorkflowActivity.this,WorkflowDetailsActivity.class);
				intent.putExtra("WORKFLOW_DETAILS", (Workflow)mAdapter.getItem(position));
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicking the tab that is already selected does nothing. The search icon never becomes
		// selectText, so it always gets through.
		if (v != selectText) {
			switch (v.getId()) {
			case R.id.tv_workflow_my:
				selectPage ((TextView) v);
				llDate.setVisibility(View.GONE);
				tvSponsor.setVisibility(View.GONE);
				workType = MY_WORKFLOW;
				break;
			case R.id.tv_workflow_to_do:
				selectPage ((TextView) v);
				llDate.setVisibility(View.GONE);
				tvSponsor.setVisibility(View.VISIBLE);
				workType = TO_DO_WORKFLOW;
				break;
			case R.id.tv_workflow_already:
				selectPage ((TextView) v);
				llDate.setVisibility(View.VISIBLE);
				tvSponsor.setVisibility(View.VISIBLE);
				workType = ALREADY_DO_WORKFLOW;
				break;
			case R.id.iv_workflow_search:
				// The picker dates replace the fields only when the range is valid, so later reloads
				// on tab switch or onResume keep the last accepted range.
				if(!DateUtil.compareDefferences(dtvFrom.getText().toString(), dtvTo.getText().toString(), "yyyy-MM-dd")){
					Toast.makeText(this, getString(R.string.order_query_dateWarn3), Toast.LENGTH_SHORT).show();
					return;
				}
				dateFrom = dtvFrom.getText().toString();
				dateTo = dtvTo.getText().toString();
				break;
			}
			// Every accepted case ends here with a reload, so a tab switch also applies the
			// current date range.
			mWorkflows = WorkflowBiz.getWorkflow(workType, dateFrom, dateTo);
			mAdapter.notifyDate(mWorkflows);
		}
	}
	 
	@Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
        /* 添加同步下载菜单, getItemId=1 */ 
		menu.add(1, 1, 1,R.string.MAIN_SYNC_LOG).setIcon(R.drawable.download_05)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu); 
    } 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == 1){
			 upDate();
		} else if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
			// Home closes the screen and still passes the item on to the superclass.
			super.onBackPressed();
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 下载
	 */
	private void upDate() {
		// The current time in milliseconds is used as the task key, so each download gets a new
		// key.
		String keyId = System.currentTimeMillis() + "";
		SyncTask task = new SyncTask(keyId, 116 , new SimpleSyncListener(this){
			@Override
			protected void onSuccess() {
				super.onSuccess();
				showToast(R.string.SYNC_MSG_DOWNLOAD_SUCCESS);
				// The reload is posted to the handler, so it runs on the handler's thread rather
				// than inside the sync callback.
				handler.sendEmptyMessage(1);
			}

			@Override
			protected void onFailed() {
				super.onFailed();
				showToast(R.string.message_download_failed);
			}
		});
		SyncService.startSyncTask(this, task);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				mWorkflows = WorkflowBiz.getWorkflow(workType, dateFrom, dateTo);
				mAdapter.notifyDate(mWorkflows);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 切换选中页面
	 * @param tv
	 */
	private void selectPage (TextView tv) {
		// The previously selected tab goes back to gray with no underline drawable.
		if (selectText != null) {
			selectText.setTextColor(
					getResources().getColor(R.color.my_gray));
			selectText.setCompoundDrawables(null, null, null, null);
		}
		
		selectText = tv;
		Drawable img = getResources().getDrawable(R.drawable.punchclock_icon0_03);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first, or nothing would show.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		selectText.setCompoundDrawables(null, null, null, img);
		selectText.setTextColor(getResources().getColor(R.color.punch_green));
	}
}
