package com.selberex.sfamobile.message.push.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberex.mobile.entity.table.MobilePushInformationsAll;
import com.selberex.mobile.module.chat.db.LastlyChattingDB;
import com.selberex.mobile.module.information.InformationsDB;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.message.adapter.InformationAdapter;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.framework.widget.XListView;

import java.util.ArrayList;

public class InformationMessageActivity extends VisitBaseActivity {
	Cursor cursor;
	XListView myListView;
	InformationAdapter adapter;
	private ArrayList<MobilePushInformationsAll> data;
	private RelativeLayout eChatTV, tvMessage;
	private TextView messageCountTV, taskMessageCountTV;
	private int chatCount = 0, messageTaskCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setTitle(R.string.push_new_title);
		initListData();
		adapter.notifyDataSetChanged();
		SFAApplication.initModuleName(this, getIntent());
		IntentFilter filter = new IntentFilter();
		filter.addAction("sfa.extra.sync.message");
		registerReceiver(receiver, filter);
		eChatTV = findViewById(R.id.eChatTV);
		tvMessage = findViewById(R.id.tv_message);
		eChatTV.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		eChatTV.setOnClickListener(this);
		tvMessage.setOnClickListener(this);
		messageCountTV = findViewById(R.id.messageCountTV);
		taskMessageCountTV = findViewById(R.id.tv_new_message_icon);
		
	}
	private void initListData(){

		data = InformationsDB.queryType();

		myListView = findViewById(R.id.my_list);
		myListView.setXListViewListener(xListViewListener);
		myListView.setPullLoadEnable(false);
		adapter=new InformationAdapter(data, InformationMessageActivity.this);
		myListView.setAdapter(adapter);
		myListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View contentView, int position, long id) {

				// the list header occupies position 0
				MobilePushInformationsAll infor = data.get(position - 1);
				Intent intent = new Intent(InformationMessageActivity.this, InformationsPushActivity.class);
				intent.putExtra("TYPE", infor.getInformation_type());
				intent.putExtra("DICTIONARYITEMID", infor.getDictionaryitemid());
				startActivity(intent);
			}

		});

	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			refresh();
		}

		@Override
		public void onLoadMore() {
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("sfa.extra.sync.message".equals(intent.getAction())) {
				refresh();
				initListData();
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void refresh() {

		SyncTask message = new SyncTask(null,
				112,
				new SimpleSyncListener(this) {
					@Override
					public void onSuccess() {
						super.onSuccess();
						InformationMessageActivity.this.showToast(InformationMessageActivity.this.getString(R.string.SYNC_MSG_DOWNLOAD_SUCCESS));
						InformationMessageActivity.this.initListData();
						InformationMessageActivity.this.adapter.notifyDataSetChanged();
						InformationMessageActivity.this.myListView.stopRefresh();
					}

					@Override
					public void onFailed() {
						super.onFailed();
						InformationMessageActivity.this.showToast(InformationMessageActivity.this.getString(R.string.SYNC_MSG_DOWNLOAD_FAIL));
						InformationMessageActivity.this.myListView.stopRefresh();
					}
				});
		SyncService.startSyncTask(InformationMessageActivity.this, message);
	}

	@SuppressLint("DefaultLocale")
	public String getInformationUpperCase(String info){
		String firstLetter = null;  
		if(info != null && info.length() > 0){
			firstLetter = info.substring(0, 1).toUpperCase();
			
		}else{
			firstLetter = "";
		}
		return firstLetter;
	}

	/***
	 * 创建右上角菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 2, 0, "下一步").setIcon(R.drawable.next_flag).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}


	@Override
	protected void onResume() {
		if (myListView != null
				&& "android.intent.action.SYNC".equals(getIntent().getAction())) {
			refresh();
			adapter.notifyDataSetChanged();
		}
		LastlyChattingDB.deleteSendFailed(SFAApplication.getUser_2()
				.getChatUserID());
		chatCount = LastlyChattingDB.selectMessgaeCount();
		messageTaskCount = InformationsDB.getNewMessageCount();
		if (chatCount > 0) {
			messageCountTV.setVisibility(View.VISIBLE);
		} else {
			messageCountTV.setVisibility(View.GONE);
		}
		if (messageTaskCount > 0) {
			taskMessageCountTV.setVisibility(View.VISIBLE);
		} else {
			taskMessageCountTV.setVisibility(View.GONE);
		}
		super.onResume();

	}

	/**
	 * 右上角按钮点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_message:
			Intent intents = new Intent(InformationMessageActivity.this, InformationTaskActivity.class);
			startActivity(intents);
			break;

		default:
			break;
		}
	}
}
