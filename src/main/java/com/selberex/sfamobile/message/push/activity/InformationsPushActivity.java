/*
 * Lists pushed information items for one dictionary id and opens the detail screen for a tapped
 * item. setList reloads rows from InformationsDB and rebuilds the adapter; it runs in onCreate, on
 * every onResume and after a successful sync. A pull-down refresh or a sync broadcast starts sync
 * task 105, whose listener posts message 1 or 2 to the handler. The handler shows a toast, stops
 * the refresh animation and, on success, reloads the list. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.selberex.sfamobile.message.push.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selberex.mobile.entity.table.MobilePushInformationsAll;
import com.selberex.mobile.module.information.InformationsDB;
import com.selberex.mobile.sync.base.SynchConfig;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.message.adapter.InformationListAdapter;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.framework.widget.XListView;

import java.util.ArrayList;

/**
 * 
 * <pre>
 * 信息推送列表
 * </pre>
 */
public class InformationsPushActivity extends VisitBaseActivity {
	
	InformationListAdapter adapter;
	
	private ArrayList<MobilePushInformationsAll> data;
	private  XListView listView;
	
	
	SynchConfig sync ;
	ArrayList<String> arrayList;
	

	/**
	 * Filter passed to the database query, read from the DICTIONARYITEMID extra; it is null when
	 * the extra is absent.
	 */
	private String dictionary_id;
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		
		// Pull-down refresh goes through the handler as message 3 rather than calling refresh
		// directly.
		@Override
		public void onRefresh() {
			// 下拉刷新
			handle.sendEmptyMessage(3);
		}

		@Override
		public void onLoadMore() {
		}
	};

	
	Runnable runnable = new Runnable(){
		public void run() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_list);
		
		setTitle(this.getResources().getString(R.string.Information_push_title));
		dictionary_id = this.getIntent().getStringExtra("DICTIONARYITEMID");
		
		this.setList();
		
		IntentFilter filter = new IntentFilter();  
	    filter.addAction("sfa.extra.sync.message");
	    this.registerReceiver(receiver, filter);
	}
	
	/**
	 * A new adapter is built on every call, so the list always shows the latest rows. The TYPE
	 * extra, when present, overrides the title.
	 */
	private void setList(){
		data = InformationsDB.getInformationPush_first(dictionary_id);
		String value = this.getIntent().getStringExtra("TYPE");

		if (value != null) {
			this.setTitle(value);
		}
		
		listView = findViewById(android.R.id.list);
		
		listView.setXListViewListener(xListViewListener);
		
		adapter = new InformationListAdapter(data, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			if (view != null) {
				// List positions are one ahead of data indices, so position 1 maps to data.get(0).
				// The push id string is parsed to a long, and Long.parseLong throws
				// NumberFormatException if it is not numeric.
				MobilePushInformationsAll mobilePushInfo = data.get(position - 1);
				Intent intent = new Intent(InformationsPushActivity.this, InformationsDetailActivity.class);
				intent.putExtra(InformationsDetailActivity.SELECTED_INFORMATION_ID,
						Long.parseLong(mobilePushInfo.getInformation_push_id()));
				
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if(receiver != null){
            this.unregisterReceiver(receiver);
        }
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		// Reloading here shows the read and feedback changes made in the detail screen when the
		// user returns.
		this.setList();
		super.onResume();
	}
	
	/**
	 * Runs on the main thread, so the sync callbacks reach the toast and the list through it.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(InformationsPushActivity.this, R.string.SYNC_MSG_DOWNLOAD_SUCCESS, Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				InformationsPushActivity.this.setList();
				break;
			case 2:
				Toast.makeText(InformationsPushActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				break;
			case 3:// 刷新
				
				refresh();
				
				break;
	
			default:
				break;
			}
		}
	};
	
	void refresh() {
        // The listener forwards success as message 1 and failure as message 2, then calls the base
        // listener's own handling.
        SyncTask inforTask = new SyncTask(null,105,new SimpleSyncListener(this){
            @Override
            public void onSuccess()
            {
            	InformationsPushActivity.this.handle.sendEmptyMessage(1);
            	super.onSuccess();
            }
            @Override
            public void onFailed()
            {
            	InformationsPushActivity.this.handle.sendEmptyMessage(2);
            	super.onFailed();
            }
        });

        SyncService.startSyncTask(this, inforTask);
    }
	
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {  
	   
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // Both pull-to-refresh and this broadcast end in the same refresh().
	        if ("sfa.extra.sync.message".equals(intent.getAction())) {  
	            refresh();
	        }  
	    }  
	}; 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Menu item id 2 opens the home page and finishes this screen; the call then still
			// reaches the superclass handler.
			case 2:{
			
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
			finish();
			break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
