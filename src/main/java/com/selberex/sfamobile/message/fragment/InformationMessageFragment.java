package com.selberex.sfamobile.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selberex.sfamobile.message.adapter.InformationAdapter;
import com.selberex.sfamobile.message.push.activity.InformationTaskActivity;
import com.selberex.sfamobile.message.push.activity.InformationsPushActivity;

import selberex.mobile.android.framework.widget.XListView;

import java.util.ArrayList;

public class InformationMessageFragment extends Fragment {
	private View mMainView;
	Cursor cursor;
	private RelativeLayout eChatTV,tvMessage;
	XListView myListView;
	InformationAdapter adapter;
	private TextView messageCountTV, taskMessageCountTV;
	private int chatCount = 0, messageTaskCount = 0;
	private Context mContext;
	private ArrayList<MobilePushInformationsAll> data;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.activity_message,(ViewGroup) getActivity()
				.findViewById(R.id.message_vp_viewpager), false);
		initListData();
		adapter.notifyDataSetChanged();
		SFAApplication.initModuleName(getActivity(), getActivity().getIntent());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
			Log.v("Log", "fragment1-->移除已存在的View");
		}
		eChatTV = mMainView.findViewById(R.id.eChatTV);
		tvMessage = mMainView.findViewById(R.id.tv_message);
		View cut_off_rule = mMainView.findViewById(R.id.e_chat_cut_off_rule);
		View notice_cut_line = mMainView.findViewById(R.id.collaboration_notice_cut_line);
		eChatTV.setVisibility(View.GONE);
		cut_off_rule.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		notice_cut_line.setVisibility(View.GONE);
		eChatTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		tvMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intents = new Intent(mContext, InformationTaskActivity.class);
				startActivity(intents);
			}
		});
		messageCountTV = mMainView.findViewById(R.id.messageCountTV);
		taskMessageCountTV = mMainView.findViewById(R.id.tv_new_message_icon);
		
		return mMainView;
	}
	private void initListData(){

		data = InformationsDB.queryType();

		myListView = mMainView.findViewById(R.id.my_list);
		myListView.setXListViewListener(xListViewListener);
		myListView.setPullLoadEnable(false);
		adapter=new InformationAdapter(data, mContext);
		myListView.setAdapter(adapter);
		myListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View contentView, int position, long id) {

				// the list header occupies position 0
				MobilePushInformationsAll infor = data.get(position - 1);
				Intent intent = new Intent(mContext, InformationsPushActivity.class);
				intent.putExtra("TYPE", infor.getInformation_type());
				intent.putExtra("DICTIONARYITEMID", infor.getDictionaryitemid());
				startActivity(intent);
			}

		});

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
				new SimpleSyncListener(mContext) {
					@Override
					public void onSuccess() {
						super.onSuccess();
						InformationMessageFragment.this.initListData();
						InformationMessageFragment.this.adapter.notifyDataSetChanged();
						InformationMessageFragment.this.myListView.stopRefresh();
					}

					@Override
					public void onFailed() {
						super.onFailed();
						InformationMessageFragment.this.myListView.stopRefresh();
					}
				});
		SyncService.startSyncTask(mContext, message);
	}
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("sfa.extra.sync.message");
		mContext.registerReceiver(receiver, filter);
		if (myListView != null
				&& "android.intent.action.SYNC".equals(getActivity().getIntent().getAction())) {
			refresh();
		}
		adapter.notifyDataSetChanged();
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
}
