/*
 * Shows one order's product lines with paging, plus its box count and amount. onCreate starts sync
 * task 139 for the order id; success posts message 1, and the handler calls selectData, which
 * clears the list and starts local tasks 1010 (line total), 1011 (summary) and 1009 (first page of
 * 8). onPostExecute routes each result by task id, appending pages for 1009. Pulling to load more
 * requests another page until the list size reaches the total from task 1010, with the offset
 * taken from scroll positions recorded in onScroll.
 */
package com.selberex.sfamobile.query.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.query.adapter.OrderQueryDetalisAdapter;
import com.selberex.sfamobile.query.entity.DmsOrderLines;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;
import com.selberex.sfamobile.visit.order.task.OrderProductListTask;

import selberex.mobile.android.framework.android.Task;
import selberex.mobile.android.framework.widget.XListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderQueryDetailNewActivity extends VisitBaseActivity implements AbsListView.OnScrollListener {
	@ViewInject(id = R.id.productListV)
	XListView productListV;
	
	@ViewInject(id = R.id.order_box_number)
	TextView order_box_number;
	
	@ViewInject(id = R.id.order_rmb)
	TextView order_rmb;
	/**
	 * Stays 0 until task 1010 returns, so a load-more request before then ends at once.
	 */
	private int product_total = 0;

	ArrayList<DmsOrderLines> productslist = new ArrayList<DmsOrderLines>();
	OrderQueryDetalisAdapter adapter;
	int firstVisiablePos = 0;
	int itemsVisiable = 0;
	/**
	 * Page size passed to every list task.
	 */
	int itemsPerPage = 8;

	String order_head_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_query_details);
		setTitle(R.string.COLLECTORDER_CHOICE_ORDER_DETAIL);

		order_head_id = getIntent().getStringExtra("orderID");

		SyncTask task = new SyncTask(null, 139, new SimpleSyncListener(
				OrderQueryDetailNewActivity.this) {
			protected void onSuccess() {
				super.onSuccess();
				handle.sendEmptyMessage(1);
			};

			protected void onFailed() {
				super.onFailed();
				// 提示同步失败
				Toast.makeText(OrderQueryDetailNewActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
			};
		});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("SALE_HEADER_ID", order_head_id);
		task.setSyncParams(params);
		SyncService.startSyncTask(OrderQueryDetailNewActivity.this, task);
		
		
		adapter = new OrderQueryDetalisAdapter(this, productslist);
		productListV.setAdapter(adapter);

		productListV.setPullRefreshEnable(false);
		productListV.setPullLoadEnable(true);

		productListV.setXListViewListener(xListViewListener);
		productListV.setOnScrollListener(this);
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Offset for the next page; example: first visible 0 and 10 visible rows give 0 + 10 −
			// 2 = 8, matching the 8 rows of the first page.
			int lastVisibleItem = firstVisiablePos + itemsVisiable - 2;
			// Pending tasks are cancelled before a new page task is added.
			cancelAllTasks();
			if (productslist.size() < product_total) {
				OrderProductListTask task = new OrderProductListTask(OrderQueryDetailNewActivity.this, OrderQueryDetailNewActivity.this);
				task.setId(1009);
				progressDialogFlag = false;
				addTask(task);
				task.execute(order_head_id, itemsPerPage, lastVisibleItem);
			} else {
				productListV.stopLoadMore();
			}

		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Records scroll positions that onLoadMore uses to compute its offset.
		firstVisiablePos = firstVisibleItem;
		itemsVisiable = visibleItemCount;
	}

	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				selectData();
				break;
			case 2:
				Toast.makeText(OrderQueryDetailNewActivity.this, R.string.SYNC_MSG_DOWNLOAD_FAIL, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void selectData() {
		// Resets the offset and list so the first page replaces any earlier rows instead of
		// appending to them.
		firstVisiablePos = 0;
		productslist.clear();

		OrderProductListTask totalTask = new OrderProductListTask(OrderQueryDetailNewActivity.this, this);
		totalTask.setId(1010);
		progressDialogFlag = false;
		addTask(totalTask);
		totalTask.execute(order_head_id);

		OrderProductListTask summaryTask = new OrderProductListTask(OrderQueryDetailNewActivity.this, this);
		summaryTask.setId(1011);
		progressDialogFlag = false;
		addTask(summaryTask);
		summaryTask.execute(order_head_id);

		OrderProductListTask listTask = new OrderProductListTask(OrderQueryDetailNewActivity.this, this);
		listTask.setId(1009);
		progressDialogFlag = false;
		addTask(listTask);
		listTask.execute(order_head_id, itemsPerPage, firstVisiablePos);
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		switch (task.getId()) {
		case 1009:// 产品列表
			// An empty or null page leaves the list unchanged, but stopLoadMore still runs so the
			// footer stops loading.
			List<DmsOrderLines> mProduct = (ArrayList<DmsOrderLines>) result[0];
			if (mProduct != null && mProduct.size() > 0) {
				productslist.addAll(mProduct);
				adapter.notifyDataSetChanged();
			}
			productListV.stopLoadMore();
			break;
		case 1010:// 产品总数
			// The line total arrives as result[0] and is converted with toString before parsing.
			product_total = StringUtil.toInt(result[0].toString());
			break;
			case 1011:// 订单总信息
				// The summary array puts the box number at index 0 and the amount at index 1.
				String[] orderstr = (String[]) result[0];
				order_box_number.setText(orderstr[0]);
				order_rmb.setText(orderstr[1]);
				break;
		default:
			break;
		}
	}
}
