/*
 * Shows locally stored order headers filtered by the search text and refreshes them from the
 * server for a chosen date range. Searching by button or keyboard action runs next, which checks
 * the dates and reloads from the local database. The confirm button or menu item 1 runs
 * syncOrderTable, which checks date order and span, then starts a sync whose success posts message
 * 1 to the handler, which reloads and rebinds the list. Tapping a row opens the detail screen for
 * that order, and onDestroy removes the searched orders from local storage.
 */
package com.selberex.sfamobile.query.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.query.adapter.OrderQueryAdapter;
import com.selberex.sfamobile.query.db.DBOrderQueryAccess;
import com.selberex.sfamobile.query.entity.DmsOrderHeader;
import com.selberex.sfamobile.visit.common.VisitBaseListActivity;

import selberex.mobile.android.core.widget.DateTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderQueryActivity extends VisitBaseListActivity {
	/**
	 * 时间控件
	 */
	private DateTextView startTime, endTime;
	private EditText editText;
	private ImageButton searchButton;
	OrderQueryAdapter mOrderQueryAdapter;
	String visitID;
	private ArrayList<DmsOrderHeader> transData;
	private Context mContext;
	@ViewInject(id = android.R.id.list)
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_query);
		setTitle(R.string.order_query_title);
		transData = new ArrayList<DmsOrderHeader>();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The application context is kept for adapters built later in the handler and in next.
		mContext = getApplicationContext();

		startTime = findViewById(R.id.query_starttime_id);
		// Both date fields start at today's date, so the first sync covers a single day.
		startTime.setDateText(DateUtil.getFormatTime("yyyy-MM-dd"));
		endTime = findViewById(R.id.query_endtime_id);
		endTime.setDateText(DateUtil.getFormatTime("yyyy-MM-dd"));
		findViewById(R.id.txt_confirm).setOnClickListener(listener);
		editText = findViewById(R.id.searching_edit_id);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Soft keyboard actions can pass a null event, so IME_ACTION_SEND is checked first
				// and the Enter key code is read only when an event exists.
				if (EditorInfo.IME_ACTION_SEND == actionId || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					next();
					handled = true;
				}
				return handled;
			}
		});
		searchButton = findViewById(R.id.search_id);
		searchButton.setOnClickListener(listener);
		visitID = getIntent().getStringExtra("visitID");
		transData = getData();
		mOrderQueryAdapter = new OrderQueryAdapter(transData, this);
		listView.setAdapter(mOrderQueryAdapter);
		listView.setOnItemClickListener(itemClickListener);
		SFAApplication.initModuleName(this, this.getIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 22 produces feedback, a no-result toast; every other result is ignored.
		if (resultCode == 22) {
			Toast.makeText(this, getString(R.string.order_query_noresult), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.common_back_id) {
				onBackPressed();
			} else if (v.getId() == R.id.search_id) {
				next();
			} else if (v.getId() == R.id.txt_confirm) {
				syncOrderTable();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item id 1 triggers the same sync as the confirm button.
		if (item.getItemId() == 1) {
			syncOrderTable();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 同步订单
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is posted by the sync success callback; it re-queries the local database
			// and binds a fresh adapter so the rows match the new transData.
			switch (msg.what) {
			case 1:
				transData = getData();
				mOrderQueryAdapter = new OrderQueryAdapter(transData, mContext);
				listView.setAdapter(mOrderQueryAdapter);
				break;
			case 2:
				Toast.makeText(OrderQueryActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 同步订单表
	 */
	private void syncOrderTable() {

		String format = "yyyy-MM-dd";
		// When DateUtil.compareDefferences flags the end/start pair, a warning toast is shown and
		// the sync is not started.
		boolean warn = DateUtil.compareDefferences(endTime.getText().toString(), startTime.getText().toString(),
				format);
		if (warn) {
			Toast.makeText(this, getString(R.string.order_query_dateWarn3), Toast.LENGTH_SHORT).show();
			return;
		}
		// 起始时间到结束时间大于配置的天数则不同步
		int query_days = StringUtil.toInt(DB_FndSystemProfile.getValueByKey("mobile_order_query_days"), 3);
		// Span in whole days from start to end; example: a start five days before the end gives 5,
		// which exceeds the fallback limit of 3 and stops the sync, while exactly 3 passes because
		// the check is strictly greater.
		int num = getDateDays(endTime.getText().toString(), startTime.getText().toString());
		if (num > query_days) {
			Toast.makeText(
					OrderQueryActivity.this,
					getResources().getString(R.string.Query_range_can_not_be_more_than_10_days) + query_days
							+ getResources().getString(R.string.Day), Toast.LENGTH_LONG).show();
			return;
		}

		// Sync task type 138 runs through SyncService; success goes through the handler so the
		// list is rebuilt there rather than inside the listener.
		SyncTask task = new SyncTask(null, 138, new SimpleSyncListener(
				OrderQueryActivity.this) {
			protected void onSuccess() {
				super.onSuccess();
				handle.sendEmptyMessage(1);
			};

			protected void onFailed() {
				super.onFailed();
				// 提示同步失败
				Toast.makeText(OrderQueryActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
			};
		});
		// LinkedHashMap keeps STARTTIME ahead of ENDTIME in insertion order when the parameters
		// are iterated.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("STARTTIME", startTime.getText().toString());
		params.put("ENDTIME", endTime.getText().toString());
		task.setSyncParams(params);
		SyncService.startSyncTask(OrderQueryActivity.this, task);
	}

	/**
	 * listview item点击事件 跳转到详情页面
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(OrderQueryActivity.this, OrderQueryDetailNewActivity.class);
			// transData always matches the bound adapter because every rebind builds the adapter
			// from the current transData, so the position maps to the tapped header.
			intent.putExtra("orderID", transData.get(position).getORDER_HEADER_ID());
			startActivity(intent);
		}
	};

	/**
	 * 点击搜索按钮刷新ListView
	 */
	private void next() {
		String format = "yyyy-MM-dd";
		boolean warn = DateUtil.compareDefferences(endTime.getText().toString(), startTime.getText().toString(),
				format);
		if (warn) {
			Toast.makeText(this, getString(R.string.order_query_dateWarn3), Toast.LENGTH_SHORT).show();
			return;
		}
		// Clears the list the current adapter was built on, then replaces it with a fresh query
		// result and a new adapter.
		transData.clear();
		transData = getData();
		// Empty or null results only show a toast; the adapter is still rebuilt, so the list shows
		// no rows.
		if (null == transData || transData.size() == 0) {
			Toast.makeText(this, getString(R.string.order_query_no_data), Toast.LENGTH_LONG).show();
		}
		mOrderQueryAdapter = new OrderQueryAdapter(transData, mContext);
		listView.setAdapter(mOrderQueryAdapter);
	}

	// 给ListView取数据
	private ArrayList<DmsOrderHeader> getData() {
		// Only the search text filters the local query; the date fields are used solely for
		// validation and for the sync parameters.
		ArrayList<DmsOrderHeader> list = DBOrderQueryAccess.queryOrderHeaders(editText.getText().toString());
		return list;

	}

	/**
	 * 计算两个日期相隔多少天
	 */
	public static int getDateDays(String date_to, String date_from) {

		// 以yyyy-MM-dd为标准格式
		String strDate_to = date_to.split(" ")[0];
		String strDate_from = date_from.split(" ")[0];
		// Only the text before the first space is parsed, so a value such as "yyyy-MM-dd HH:mm" is
		// reduced to its date part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int days = 0;
		try {
			Date date = sdf.parse(strDate_to);
			Date dateBegin = sdf.parse(strDate_from);
			// Millisecond difference is reduced to days by integer division, so partial days
			// truncate toward zero; three days apart is 259200000 ms, giving 3. An end before the
			// start gives a negative count, and any parse failure leaves days at 0.
			days = (int) (((date.getTime() - dateBegin.getTime()) / 1000) / 60 / 60 / 24);// 转换为天数
		} catch (Exception e) {
		}
		return days;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开时删除查询到的订单
		DBOrderQueryAccess.deleteSearchedOrder();
	}
}
