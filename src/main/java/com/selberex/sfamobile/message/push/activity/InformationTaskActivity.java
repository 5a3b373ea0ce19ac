package com.selberex.sfamobile.message.push.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selberex.mobile.module.information.InformationsDB;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.message.adapter.InformationTaskAdapter;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class InformationTaskActivity extends VisitBaseActivity implements AbsListView.OnScrollListener{
	@ViewInject(id=android.R.id.list)
	private ListView mListView;
	private View loadMoreView;
	private int visibleLastIndex = 0; 
	private int visibleItemCount;  
	private int totalItemCount;  
	private int pagecount = 1;  
	private Context mContext;
	private LinearLayout ll_progressBar;
	private ArrayList<Map<String, String>> data;
	private InformationTaskAdapter taskAdapter;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_task);
		setTitle(R.string.Collaboration_notice);
		mContext = this;
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("sfa.extra.sync.type");
		registerReceiver(receiver, filter);
	}

	private void initView() {
		loadMoreView = getLayoutInflater().inflate(R.layout.customer_list_load_more, null);
		ll_progressBar = loadMoreView.findViewById(R.id.ll_progressBar);
		data = InformationsDB.getMessage(pagecount);
		mListView.addFooterView(loadMoreView);
		taskAdapter = new InformationTaskAdapter(this, data);
		mListView.setAdapter(taskAdapter);
		mListView.setOnScrollListener(this);
	}

	/***
	 * 创建右上角菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "下载").setIcon(R.drawable.menu_icon_download).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	/**
	 * 右上角按钮点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			refresh();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("sfa.extra.sync.type", 0);
			if (123 == type) {
				refresh();
				taskAdapter.notifyData(data);
			}
		}
	};


	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pagecount =1;
				data.clear();
				data.addAll(InformationsDB.getMessage(pagecount));
				taskAdapter.notifyData(data);
				break;
			case 2:
				Toast.makeText(InformationTaskActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	void refresh() {
		InformationsDB.updateMessageNewFlag();
		SyncTask inforTask = new SyncTask(null, 132,new SimpleSyncListener(this){
		
			@Override
			public void onSuccess() {
				InformationTaskActivity.this.mHandler.sendEmptyMessage(1);	
				super.onSuccess();
			}
			@Override
			public void onFailed() {
				InformationTaskActivity.this.mHandler.sendEmptyMessage(2);
				super.onFailed();
			}
		});
		SyncService.startSyncTask(InformationTaskActivity.this, inforTask);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = taskAdapter.getCount() - 1;  //数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项  
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			int count  = InformationsDB.getMessageCount();
			if (count > visibleLastIndex && ll_progressBar.getVisibility() != View.VISIBLE) {
				ll_progressBar.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pagecount += 1;
						data.addAll(InformationsDB.getMessage(pagecount));
						taskAdapter = new InformationTaskAdapter(mContext, data);  
						mListView.setAdapter(taskAdapter);
						mListView.setSelection(visibleLastIndex - visibleItemCount + 1); 
						ll_progressBar.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}  
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;  
		this.totalItemCount = totalItemCount; 
		visibleLastIndex = firstVisibleItem + visibleItemCount -1;
	}
}
