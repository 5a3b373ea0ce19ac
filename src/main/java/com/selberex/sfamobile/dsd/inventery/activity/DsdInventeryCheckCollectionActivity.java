/*
 * Shows truck inventory per stack for one check transaction and submits it after a signature.
 * onCreate reads the transaction id, setupView loads the truck and its stacks, and initData
 * queries each stack once, caching its rows in mData by stack index and adding a tab only for
 * stacks that returned rows. Clicking a tab sets mSelectedPos and initTableView redraws from the
 * cache, so switching tabs runs no query. The submit button opens the signature screen, and
 * onActivityResult then saves memo, header and lines, queues a sync task and closes.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DebugUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.dsd.common.PrinterBroadcastReceiver;
import com.selberex.sfamobile.dsd.common.TableViewStyleUtils;
import com.selberex.sfamobile.dsd.entity.PrintCheckingInventoryObject;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.core.ui.tableview.UITableViewWithDisplay;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UITableData;
import com.selberex.mobile.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class DsdInventeryCheckCollectionActivity extends VisitBaseActivity {
	
	@ViewInject(id = R.id.dsd_inventory_collect_no_data)
	TextView tvDSdNoData;
	@ViewInject(id = R.id.tv_dsd_collect_quantity)
	TextView collectAddTV;
	
	@ViewInject(id = R.id.dsd_truck_tabs)
	LinearLayout mTabContainer;
	@ViewInject(id = R.id.dsd_inventory_check_table)
	UITableViewWithDisplay mTableView;
	
	@ViewInject(id = R.id.dsd_prod_collect_remark)
	EditText memoTxt;
	@ViewInject(id = R.id.ll_signature_submit)
	LinearLayout ll_signature_submit;
	
	/**
	 * Transaction header id from the launching intent's "trans_id" extra; it binds the stack
	 * query, the signature update, the saved data and the sync task.
	 */
	private String mTransHeaderID;
	
	private TruckInfo mTruckInfo;
	private TruckStackInfo mStackInfo;
	/**
	 * Starts empty rather than null, so the size checks in initData and initTableView hold when no
	 * truck is found.
	 */
	private List<TruckStackInfo> mStackList = new ArrayList<TruckStackInfo>();
	/**
	 * Stack index of the shown tab, used as the key into both mStackList and mData; a tab click
	 * sets it from the tab's view_tag1.
	 */
	private int mSelectedPos = 0;
	private String[] mTableHeader;
	
	private int[] mTableInputType;
	/**
	 * Row cache keyed by stack index, created in initIntentData, which onCreate runs before
	 * setupView fills it; stacks with no rows get no key.
	 */
	private HashMap<Integer, UIRowValue[]> mData ;
	
	/**
	 * Shared field: initStackInventoryRowValues overwrites it with each stack's result, and
	 * initTableView reuses it for the rows on screen.
	 */
	UIRowValue[] rowValues;
	PrinterBroadcastReceiver mReceiver;
	IntentFilter printFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dsd_add_collection_activity);
		setTitle(R.string.dsd_check_collection_title);
		initIntentData();
		setupView();
		ll_signature_submit.setOnClickListener(listener);
		printFilter = new IntentFilter("com.selberex.sfamobile.print");
		
		// The 2 matches the transaction type passed to the signature screen and to the signature
		// update in this class.
		mReceiver = new PrinterBroadcastReceiver(2, mTransHeaderID);
	}
	
	private void setupView(){
		mTruckInfo = DsdDbAccess.getTruckInfo();
		if (mTruckInfo != null) {
			mStackList = DsdDbAccess.getTruckStackList(String.valueOf(mTruckInfo.getShipUnitID()), "-1");;
		}
		initData();
		// The no-data label shows only when initData added no tab: no truck, no stacks, or no
		// stack with rows.
		tvDSdNoData.setVisibility(mTabContainer.getChildCount() > 0 ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the signature screen submits; any other result leaves this
		// screen open.
		if(resultCode == RESULT_OK && requestCode==DsdSignatureActivity.REQUEST_SIGNATURE){
			if (data != null) {
				// The signature path is stored only when result data came back; the transaction is
				// saved and synced either way.
				otherPath = data.getStringExtra("other_path");
				DsdDbAccess.updateTransactionSignture(null,
						otherPath, mTransHeaderID, 2);
			}
			saveTransData();
			
			// Queued after saveTransData, so memo, header and lines are already written when the
			// task is added.
			SyncTask task = new SyncTask(mTransHeaderID, mTransHeaderID,
					getResources().getString(R.string.dsd_inventery_check_title), 
					235);
			SyncService.addSyncTask(getApplication(), task);
			setResult(RESULT_OK);
			finish();
			
		}
	}
	String otherPath;
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.ll_signature_submit) {
				// Ignores a quick second tap so the signature screen is not opened twice.
				if (!AndroidUtils.isFastDoubleClick()) {
					String value = DB_FndSystemProfile
							.getValueByKey("need_sign_inventory_check_documents");
					// A missing or non-numeric profile value becomes 0, so the "other" extra is
					// true only for a positive setting.
					int setvalue = StringUtil.toInt(value, 0);
					Intent it = new Intent("com.selberex.sfamobile.signature");
					it.setClassName(DsdInventeryCheckCollectionActivity.this,DsdSignatureActivity.class.getName());
					it.putExtra("other", setvalue > 0 ? true : false);
					it.putExtra("printObject", new PrintCheckingInventoryObject(mTransHeaderID));
					it.putExtra("trans_id", mTransHeaderID);
					it.putExtra("transaction_type", 2);
					it.putExtra("PRINT_TABLE", 606);
					startActivityForResult(it, DsdSignatureActivity.REQUEST_SIGNATURE);
				}
			}
		}
	};
	
	private void initIntentData(){
		mTransHeaderID = getIntent().getStringExtra("trans_id");
		// LinkedHashMap keeps insertion order, so the totals loop visits stacks in list order.
		mData = new LinkedHashMap<Integer, UIRowValue[]>();
	}

	@SuppressLint({ "UseSparseArrays", "InflateParams" })
	private void initData() {
		mTableHeader = getResources().getStringArray(R.array.dsd_inventory_check_collect_theader);
		mTableInputType = new int[] {8, 8, 8, 8, 8};
		
		if (mStackList.size() > 0) {
			for (int i=0;i<mStackList.size();i++) {
				TruckStackInfo stack = mStackList.get(i);
				// One query per stack, run once here; this local rowValues shadows the field.
				UIRowValue[] rowValues = initStackInventoryRowValues(stack.getShipUnitStackID());
				if(rowValues!=null&&rowValues.length>0)
				{
					mData.put(i, rowValues);
					View mTabItem = getLayoutInflater().inflate(R.layout.dsd_inventory_check_tab_item_new, null);
					TextView v = mTabItem.findViewById(R.id.dsd_truck_stack_item);
					v.setText(stack.getShipUnitStackName());
					// Only the tab at the starting mSelectedPos keeps its cursor and image
					// visible; the rest start hidden.
					if(i!=mSelectedPos){
						mTabItem.findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
						mTabItem.findViewById(R.id.tab_image).setVisibility(View.INVISIBLE);
					}
					mTabItem.setTag(R.id.view_tag0,stack);
					// Stores the stack index, which can differ from the child index when stacks
					// without rows are skipped; the click handler reads it back as mSelectedPos.
					mTabItem.setTag(R.id.view_tag1,i);
					mTabItem.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Finds the previously selected tab by its "selected" tag and
									// clears it before this tab takes the tag, so at most one tab
									// carries it.
									if(mTabContainer.findViewWithTag("selected")!=null){
										TextView v1 = mTabContainer.findViewWithTag("selected").findViewById(R.id.dsd_truck_stack_item);
										v1.setSelected(false);
										mTabContainer.findViewWithTag("selected").findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
										mTabContainer.findViewWithTag("selected").findViewById(R.id.tab_image).setVisibility(View.INVISIBLE);
										mTabContainer.findViewWithTag("selected").setTag(null);
									}
									v.setTag("selected");
									TextView stackTV = v.findViewById(R.id.dsd_truck_stack_item);
									stackTV.setSelected(true);
									v.findViewById(R.id.cursor).setVisibility(View.VISIBLE);
									v.findViewById(R.id.tab_image).setVisibility(View.VISIBLE);
									mSelectedPos = StringUtil.toInt(v.getTag(R.id.view_tag1).toString());
									initTableView();
								}
							});
					mTabContainer.addView(mTabItem);
				}
				
			}
			if(mData.size()>0){
				
				// Sums column 2 (on-hand) per unit name across all stacks. Example: 10 in stack A
				// and 5 in stack B under the same unit name give "15" followed by that name.
				// HashMap order means the units may be listed in any order.
				Map<String, Integer> uomQuantitys = new HashMap<String, Integer>();
				for(UIRowValue[] row  : mData.values()){
					for(UIRowValue rowValue: row){
						String uomName = rowValue.getValues()[0];
						if(uomQuantitys.size()>0&&uomQuantitys.containsKey(uomName)){
							uomQuantitys.put(uomName, uomQuantitys.get(uomName)+StringUtil.toInt(rowValue.getValues()[2],0));
						}else{
							uomQuantitys.put(uomName, StringUtil.toInt(rowValue.getValues()[2],0));
						}
					}
				}
				StringBuffer uomQuantitySb = new StringBuffer();
				for(String key : uomQuantitys.keySet()){
					uomQuantitySb.append(uomQuantitys.get(key)).append(key).append(" ");
				}

				collectAddTV.setText(uomQuantitySb.toString());
			}
			if (mTabContainer.getChildCount() > 0) {
				// The simulated click on the first tab selects it and builds the first table.
				mTabContainer.getChildAt(0).performClick();
			}
		}
	}

	private void initTableView() {
		UITableData mTableData = new UITableData(mTableHeader);
		mTableData.setInputTypes(mTableInputType);
		
		if (mStackList.size() > 0) {
			// mSelectedPos is a stack index, so it addresses both mStackList and mData.
			mStackInfo = mStackList.get(mSelectedPos);
			if (mStackInfo != null) {
				rowValues = mData.get(mSelectedPos);
			}
		}
		// Falls back to an empty array so setRowValues never receives null.
		if (rowValues == null) {
			rowValues = new UIRowValue[0];
		}

		mTableData.setRowValues(rowValues);
		mTableView.getTableView().setTableData(mTableData);
		TableViewStyleUtils.createOrderTableStyle(this, mTableView.getTableView());
		mTableView.getTableView().initComponent();
	}
	
	private UIRowValue[] initStackInventoryRowValues(int stackID) {
		// Returns one row per UOM of the stack: its on-hand total and the quantity on this
		// transaction's lines matching item, item type, stack and UOM. The LEFT JOIN keeps items
		// with no matching line, and total() yields 0 for them. Only valid stacks and UOMs found
		// in DICTIONARYITEMS are included.
		String sql = "SELECT total(dstl.TRANSACTION_QUANTITY) AS trans_sum, total(dsio.ONHAND_QUANTITY) onhand_sum,di.name " +
				"FROM DSD_SHIP_INVENTORY_ONHAND dsio  " +
				"left JOIN DSD_SHIP_TRANSACTION_LINES_ALL dstl ON dstl.INVENTORY_ITEM_ID = dsio.INVENTORY_ITEM_ID " +
				"AND dstl.INVENTORY_ITEM_TYPE = dsio.INVENTORY_ITEM_TYPE  " +
				"AND dstl.SHIP_UNIT_STACK_ID = dsio.SHIP_UNIT_STACK_ID  " +
				"AND dstl.UOM = dsio.UOM and TRANSACTION_HEADER_ID = ? " +
				"INNER JOIN DSD_SHIP_UNIT_STACK dsi ON dsio.SHIP_UNIT_STACK_ID = dsi.SHIP_UNIT_STACK_ID and dsi.valid=1  " +
				"INNER JOIN DICTIONARYITEMS di ON dsio.UOM = di.DICTIONARYITEMID " +
				"WHERE\tdsio.SHIP_UNIT_STACK_ID = ? " +
				"GROUP BY dsio.UOM";
		
		DebugUtil.dLog("getAddCollectionTableData", sql);
		Cursor cursor = SFAApplication.getDataProvider().query(sql, new String[] { mTransHeaderID, stackID+""});
		int index = 0;
		
		List<UIRowValue> mData = new ArrayList<UIRowValue>();
		while (cursor.moveToNext()) {
			// Columns are unit name, on-hand minus transaction, on-hand, and transaction. Example:
			// on-hand 12 and transaction 10 give "2", "12", "10". getInt truncates the floating
			// sums that total() returns.
			UIRowValue rowValue = new UIRowValue(index++, new String[] {
					cursor.getString(2), cursor.getInt(1) - cursor.getInt(0) + "",
					cursor.getInt(1) + "", cursor.getInt(0) + "" });
			mData.add(rowValue);
		}
		
			if (cursor != null) cursor.close();
		// Assigns the field as well as returning it, so after initData the field holds the last
		// stack queried.
		rowValues=new UIRowValue[mData.size()];
		mData.toArray(rowValues);
		return rowValues;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.homeAsUp:
		case android.R.id.home:
			super.onBackPressed();
			break;
		case 2:
			break;
		}
		// Returns true for every item, including ones this switch does not handle.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The try stops an exception thrown while unregistering, such as for a receiver that is
		// not registered, from escaping onDestroy.
		if(printFilter!=null&&mReceiver!=null){
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void saveTransData(){
		String memo = memoTxt.getText().toString();
		// An empty memo skips the update, so any stored memo is kept.
		if(memo!=null&&memo.length()>0){
			DsdDbAccess.updateTransactionMemo(memoTxt.getText().toString(), mTransHeaderID);
		}
		DsdDbAccess.updateTransactionHead(mTransHeaderID);
		DsdDbAccess.updateTransactionLines(mTransHeaderID);
	}
}
