/*
 * Shows the inventory of each stack on the current truck, one tab per stack, with the truck number
 * above. initData loads the truck and its stacks, adds one tab per stack, and wires each tab's
 * click to mark it selected and rebuild the table. initTableView queries the selected stack's
 * items on every rebuild, so a tab switch always re-reads the data. The lifecycle and menu
 * overrides only defer to the base class.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;
import com.selberex.mobile.util.DebugUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.common.TableViewStyleUtils;
import com.selberex.sfamobile.dsd.db.DBAccess;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.core.ui.tableview.UIBaseTableView;
import selberex.mobile.android.core.ui.tableview.UITableViewWithDisplay;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UITableData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class DsdInventeryExchangeActivity extends VisitBaseActivity {
	private String TAG=DsdInventeryExchangeActivity.class.getSimpleName();
	
	@ViewInject(id = R.id.dsd_truct_number)
	TextView mTruckNumberTxt;
	@ViewInject(id = R.id.dsd_truck_tabs)
	LinearLayout mTabContainer;
	@ViewInject(id = R.id.iv_dsd_pro_serach)
	ImageView mSearchBtn;
	@ViewInject(id = R.id.dsd_inventory_check_table)
	UITableViewWithDisplay mTableView;
	@ViewInject(id = R.id.ot_dsd_meterial_code)
	EditText mMeterialTxt;
	
	private TruckInfo mTruckInfo;
	private TruckStackInfo mStackInfo;
	private List<TruckStackInfo> mStackList = new ArrayList<TruckStackInfo>();
	/**
	 * Each stack adds exactly one tab, so this index is both the tab's child index and its
	 * mStackList index.
	 */
	private int mSelectedPos = 0;
	
	private String[] mTableHeader;
	
	private int[] mTableInputType;
	
	/**
	 * The rows most recently built. They are kept unchanged when a stack query returns null.
	 */
	UIRowValue[] rowValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dsd_inventery_check_activity);
		setTitle(R.string.dsd_inventery_check_title);
		
		initData();
	}
	
	private void initData() {
		
		mTruckInfo = DsdDbAccess.getTruckInfo();
		if (mTruckInfo != null) {
			mTruckNumberTxt.setText(mTruckInfo.getShipUnitNumber());
		
			DebugUtil.dLog("=mTruckNumber="+mTruckInfo.getTruck_number());
			mStackList = DsdDbAccess.getTruckStackList(String.valueOf(mTruckInfo.getShipUnitID()), "-1");;
		}
		mTableHeader = getResources().getStringArray(R.array.dsd_inventory_check_theader);
		// Columns 3 and 4 take number and text input. The first three use type 8.
		mTableInputType = new int[] {8, 8, 8, UIBaseTableView.INPUT_NUMBER, UIBaseTableView.INPUT_TEXT};
		
		if (mStackList.size() > 0) {
			
			for (int i=0;i<mStackList.size();i++) {
				TruckStackInfo stack = mStackList.get(i);
				View mTabItem = getLayoutInflater().inflate(R.layout.dsd_inventory_check_tab_item, null);
				((TextView)mTabItem).setText(stack.getShipUnitStackName());
				mTabItem.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The "selected" tag marks the current tab. It is removed from the
								// old tab and its normal drawable restored before this tab is
								// marked.
								TextView v1= mTabContainer.findViewWithTag("selected");
								if(v1!=null){
									v1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dsd_inventory_stack_bg_normal), null, null);
									v1.setTag(null);
								}
								v.setTag("selected");
								((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dsd_inventory_stack_bg_seleted), null, null);
								mSelectedPos = mTabContainer.indexOfChild(v);
								initTableView();
							}
						});

				//add to mTabContainer
				mTabContainer.addView(mTabItem);
				
				// This runs on each loop pass and clicks the tab at mSelectedPos, which stays 0.
				// So the first tab is selected and its table rebuilt once per added tab.
				if (mTabContainer.getChildCount() > 0) {
					mTabContainer.getChildAt(mSelectedPos).performClick();
				}
			}
		
			// Builds the table once more for the selected tab after all tabs exist.
			initTableView();
		}
	}

	private void initTableView() {
		UITableData mTableData = new UITableData(mTableHeader);
		mTableData.setInputTypes(mTableInputType);
		
		if (mStackList.size() > 0) {
			// mSelectedPos is the index into mStackList, set by the tab click handler.
			mStackInfo = mStackList.get(mSelectedPos);
			if (mStackInfo != null) {
				rowValues = initStackInventoryRowValues();
			}
		}
		// Covers a first build where no rows were ever produced.
		if (rowValues == null) {
			rowValues = new UIRowValue[0];
		}
		mTableData.setRowValues(rowValues);
		mTableView.getTableView().setTableData(mTableData);
		TableViewStyleUtils.createOrderTableStyle(this, mTableView.getTableView());
		mTableView.getTableView().initComponent();
	}

	private UIRowValue[] initStackInventoryRowValues() {
		List<InventoryItem> items = DBAccess.getInventoryCheckInfo(mStackInfo);
		// When the query returns null, rowValues is returned unchanged: the previous stack's rows,
		// or null, which initTableView turns into an empty array.
		if (items != null) {
			rowValues = new UIRowValue[items.size()];
			for (int i=0;i<items.size();i++) {
				// Each InventoryItem supplies its own cell values, and row indexes follow list
				// order.
				UIRowValue mRowValue = new UIRowValue(i, items.get(i).getTableRowValues());
				rowValues[i] = mRowValue;
			}
		}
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
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
