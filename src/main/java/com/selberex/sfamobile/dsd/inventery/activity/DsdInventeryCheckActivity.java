/*
 * Runs a stock count for the current truck. Each stack of the truck that has inventory lines gets
 * a tab, and the selected tab's lines are shown in an editable table with columns for original
 * quantity, actual quantity and difference reason. Edits live in the table until collectData
 * copies them into mData, the per-tab item lists keyed by tab position. This happens on tab switch
 * and before submit. On submit, every stack must have data and pass checkData. saveInventoryData
 * then writes, in one database transaction, the check header and lines, adjustment transaction
 * lines and header for changed quantities, and new on-hand values. Once a save has set transID,
 * going back asks whether to undo all of it.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_Dictionaryitems;
import com.selberex.mobile.entity.table.Dictionaryitems;
import com.selberex.mobile.module.dsd.entity.DSDCheckInventory;
import com.selberex.mobile.module.dsd.entity.DSDCheckInventoryLine;
import com.selberex.mobile.module.dsd.entity.DSDShipInventoryOnhand;
import com.selberex.mobile.module.dsd.entity.DSDShipTransactionHeadersAll;
import com.selberex.mobile.module.dsd.entity.DSDShipTransactionLinesAll;
import com.selberex.mobile.module.dsd.entity.InvententoryCheckItem;
import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;
import com.selberex.mobile.module.punchclock.DBPunchClock;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.DebugUtil;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.entity.ThemeObject;
import com.selberex.sfamobile.common.util.ThemeColorUtils;
import com.selberex.sfamobile.dsd.common.TableViewStyleUtils;
import com.selberex.sfamobile.dsd.db.DBAccess;
import com.selberex.sfamobile.dsd.db.DB_DSDCheckingInventory;
import com.selberex.sfamobile.dsd.db.DB_DSDInventoryOnHand;
import com.selberex.sfamobile.dsd.db.DB_DSDShipTrans;
import com.selberex.sfamobile.dsd.inventery.adapter.DSDCheckTypeAdapter;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.dsd.visit.db.DSDCarSaleDBAccess;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.core.ui.tableview.UIBaseTableView;
import selberex.mobile.android.core.ui.tableview.UIBaseTableView.TableCell;
import selberex.mobile.android.core.ui.tableview.UITableViewWithDisplay;
import selberex.mobile.android.core.ui.tableview.data.TableColumn;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UISparseTableData;
import selberex.mobile.android.core.ui.tableview.data.UIViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 车销库存盘点Activity
 */
public class DsdInventeryCheckActivity extends VisitBaseActivity implements View.OnKeyListener {

   private String TAG = DsdInventeryCheckActivity.class.getSimpleName();

    @ViewInject(id = R.id.iv_dsd_pro_serach)
    ImageView mSearchBtn;
    // 入口：
    // 1:根据车辆单号，获取当前车辆对应的所有stack，循环其所有stack，获取对应的库存信息，将数据加载在表格中。

    /**
     * top lay
     */
    @ViewInject(id = R.id.ot_dsd_meterial_code)
    EditText mMeterialTxt;
    @ViewInject(id = R.id.dsd_btn_clear_result)
    private View mClearBtn; // 清空
    @ViewInject(id = R.id.dsd_btn_match_all)
    private View mAllMatchBtn; // 全部匹配
    /**
     * Check-type choice; the selection listener stores the chosen dictionary item id in
     * mSelectedCheckType, which is written on the check header at save.
     */
    @ViewInject(id = R.id.check_type)
    private Spinner mCheckTypeSpin;//盘点方式
    
    // stack
    @ViewInject(id = R.id.dsd_truck_tabs)
    LinearLayout mTabContainer;
    
    /**
     * Shows one stack at a time; initTableView rebuilds its data on every tab click, and
     * collectData reads edited cell text back out of it.
     */
    @ViewInject(id = R.id.dsd_inventory_check_table)
    UITableViewWithDisplay mTableView;
    
    /**
     * bottom
     */
    private int[] mTableInputType;
    /**
     * Column titles from a resource array; initTableView pairs each title with mTableInputType at
     * the same index, so the array may not have more entries than the five input types.
     */
    private String[] mTableHeader;
    private TruckInfo mTruckInfo;
    private List<TruckStackInfo> mStackList = new ArrayList<TruckStackInfo>();
    private TruckStackInfo mStackInfo;
    /**
     * Item lists keyed by tab position (0, 1, 2, …), not by index in the original stack list;
     * LinkedHashMap keeps tab order, so saving and checking walk stacks in tab order.
     */
    private HashMap<Integer, List<InventoryItem>> mData = new LinkedHashMap<Integer, List<InventoryItem>>();
    /**
     * Position of the selected tab, -1 until the first tab click; collectData does nothing while
     * it is negative.
     */
    private int mSelectedPos = -1;
    /**
     * Difference reasons from dictionary group 87, id to name, in dictionary order; they fill the
     * reason column's dropdown.
     */
    private Map<String, String> mDiffReason;
   
    private List<Dictionaryitems> mCheckType = new ArrayList<Dictionaryitems>();
	private int mSelectCheckPos = 0;
	/**
	 * Dictionary id of the chosen check type; stays null if the spinner never reports a selection.
	 */
	private String mSelectedCheckType;
    /**
     * Null until the first submit reaches saveInventoryData. After that it is the id reused by
     * every later save, used by back to roll back, and used for signature updates.
     */
    String transID ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupView wires listeners and loads check types before initData builds tabs, because
        // initData clicks the first tab and that builds the table.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsd_inventery_check_activity);
        setTitle(R.string.dsd_inventery_check_title);
        setupView();
        initData();
        // 记录点击的模块名称(用作统计的标识)
        SFAApplication.initModuleName(DsdInventeryCheckActivity.this, getIntent());
    }

    private void setupView() {
        mAllMatchBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        
        //盘点方式
        mCheckType = DB_Dictionaryitems.getDictionaryItemsByID("86");
        List<String> mCheckValue = new ArrayList<String>();
        if(mCheckType != null){
        	for(Dictionaryitems di:mCheckType){
        		mCheckValue.add(di.getNAME());
        	}
        }
        DSDCheckTypeAdapter adapter = new DSDCheckTypeAdapter(this, mCheckValue);
        mCheckTypeSpin.setAdapter(adapter);
        mCheckTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//获取选中的盘点方式type
				mSelectedCheckType = mCheckType.get(position).getDICTIONARYITEMID();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        	
		});
        
        mSearchBtn.setOnClickListener(this);
        mMeterialTxt.setOnKeyListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获得车辆信息
        mTruckInfo = DsdDbAccess.getTruckInfo();
        if (mTruckInfo != null) {
            DebugUtil.dLog("=mTruckNumber=" + mTruckInfo.getShipUnitNumber());
            // 获得该车辆下所有的货物信息
            mStackList = DsdDbAccess.getTruckStackList(String.valueOf(mTruckInfo.getShipUnitID()), "-1");

            // 初始化表格，梳理其数据来源，然后再加载相应的数据。
            mTableHeader = this.getResources().getStringArray(R.array.dsd_inventory_check_theader);// 动态指定表头列的内容
            // Columns 0–2 use input type 8 (the same value judgeAndAddHighlightCells gives column
            // 1). Column 3 takes the counted number and column 4 the reason picked from a list.
            mTableInputType = new int[] {8, 8, 8, UIBaseTableView.INPUT_NUMBER, UIBaseTableView.INPUT_LIST};
            List<Dictionaryitems> diffDictionary = DB_Dictionaryitems.getDictionaryItemsByID("87");
            mDiffReason = new LinkedHashMap<String, String>();
            if(diffDictionary != null){
	            for (Dictionaryitems di : diffDictionary) {
	                mDiffReason.put(di.getDICTIONARYITEMID(), di.getNAME());
	            }
	            diffDictionary.clear();
            }
            // initTab drops every stack with no inventory lines, so the list can become empty
            // after this check; the inner test catches that case.
            if (mStackList.size() > 0) {
                // 初始化页签
                initTab();
                if (mStackList.size() == 0) {
                    showToast(R.string.dsd_no_check_inventory);
                    finish();
                }
            } else {
                showToast(R.string.dsd_no_truckstackinfo);
                finish();
            }
        } else {
            showToast(R.string.dsd_no_truckinfo);
            finish();
        }

    }

    public void initTab() {

        // Counts only stacks that have items, so after the removal below each tab's realIndex
        // equals that stack's index in mStackList. initTableView and saveInventoryData rely on
        // this when they call mStackList.get.
        int realIndex = 0;
        for (int i = 0; i < mStackList.size(); i++) {
            TruckStackInfo stack = mStackList.get(i);
            List<InventoryItem> items = DBAccess.getInventoryCheckInfo(stack);
            // Items are loaded here and cached in mData, so initStackInventoryRowValues later
            // reads them from memory instead of the database.
            if(items != null && items.size()>0){
            	mData.put(realIndex, items);
	            View mTabItem = getLayoutInflater().inflate(R.layout.dsd_inventory_check_tab_item_new, null);
	            ((TextView) mTabItem.findViewById(R.id.dsd_truck_stack_item)).setText(stack.getShipUnitStackName());
	            // mSelectedPos is still -1 while tabs are built, so every new tab starts with
	            // cursor and image hidden; the click handler makes them visible.
	            if(i != mSelectedPos){
	            	mTabItem.findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
	            	mTabItem.findViewById(R.id.tab_image).setVisibility(View.INVISIBLE);
	            }
	            DebugUtil.dLog("stackName"+stack.getShipUnitStackName());
	            // The stack and tab position are stored on the view so the click handler can
	            // recover the tab's index in mData.
	            mTabItem.setTag(R.id.view_tag0, stack);
	            mTabItem.setTag(R.id.view_tag1, realIndex);
	            realIndex++;
	            mTabItem.setOnClickListener(new View.OnClickListener() {
	
	                @Override
	                public void onClick(View v) {
	                	// Runs before mSelectedPos changes, so edits in the table are written into
	                	// the previously selected stack's items before the table is rebuilt.
	                	collectData();
	                	//先重置所有页签的状态
	                	if(mTabContainer.findViewWithTag("selected")!=null){
	                		TextView v1 = mTabContainer.findViewWithTag("selected").findViewById(R.id.dsd_truck_stack_item);
	                		v1.setSelected(false);
	                		mTabContainer.findViewWithTag("selected").findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
	                		mTabContainer.findViewWithTag("selected").findViewById(R.id.tab_image).setVisibility(View.INVISIBLE);
	                		mTabContainer.findViewWithTag("selected").setTag(null);
	                	}
	                	//设置对应的选中样式
	                	v.setTag("selected");
	                	v.findViewById(R.id.dsd_truck_stack_item).setSelected(true);
	                	v.findViewById(R.id.cursor).setVisibility(View.VISIBLE);
	                	v.findViewById(R.id.tab_image).setVisibility(View.VISIBLE);
	                    // mSelectedPos is the realIndex stored on the tab, used both as the mData
	                    // key and as the mStackList index.
	                    mSelectedPos = StringUtil.toInt(v.getTag(R.id.view_tag1).toString());
	                    initTableView();
	                }
	            });
	            //生成盛装的容器
	            mTabContainer.addView(mTabItem);	
	            
	            // Each time a tab is added the first tab is clicked again, so after the loop the
	            // first stack is selected and its table is built.
	            if(mTabContainer.getChildCount()>0){
	            	mTabContainer.getChildAt(0).performClick();
	            }
            }else{
            	// The empty stack is taken out so later positions in mStackList line up with
            	// realIndex.
            	mStackList.remove(i);
            	// 移除后下一个stack移到了当前位置
            	i--;
            }
        }

    }

    private void initTableView() {
        // 布署数据
        List<TableColumn> tClumns = new ArrayList<TableColumn>();
        // One column per header entry; columns and input types are matched by index.
        for (int i = 0; i < mTableHeader.length; i++) {
            tClumns.add(new TableColumn(mTableHeader[i], mTableHeader[i], mTableInputType[i]));
        }

        // 单独处理下拉框
        List<Map<String, String>> dropdown = new ArrayList<Map<String, String>>();
        Map<String, String> dicKeyValues = new HashMap<String, String>();
        // collectData treats the id -1 as "no reason chosen" and keeps the item's earlier reason.
        dicKeyValues.put("COL_KEY", "-1"); // 默认 为无选中，该key必须为此值
        dicKeyValues.put("COL_VALUE", ""); // 默认显示的值
        dropdown.add(dicKeyValues);
        for (String key : mDiffReason.keySet()) {
            Map<String, String> dicKeyValues1 = new HashMap<String, String>();
            dicKeyValues1.put("COL_KEY", key);
            dicKeyValues1.put("COL_VALUE", mDiffReason.get(key));
            dropdown.add(dicKeyValues1);
        }
        // The dropdown belongs to the last column, the reason column, in the order of mDiffReason
        // after the blank entry.
        tClumns.get(tClumns.size() - 1).setListData(dropdown);
        // 设置表头
        UISparseTableData mTableData = new UISparseTableData(tClumns);
        mTableData.setInputTypes(mTableInputType);
        // 设置Table内容
        List<TableCell> mHighLight = new ArrayList<TableCell>();
        if (mStackList.size() > 0) {
            // mSelectedPos is a tab position; with empty stacks removed it is also a valid index
            // here.
            mStackInfo = mStackList.get(mSelectedPos);
            if (mStackInfo != null) {
            	rowValues = initStackInventoryRowValues();
            	// Rows start out highlighted where original and actual quantities both exist and
            	// differ.
            	judgeAndAddHighlightCells(rowValues,mHighLight);
            }
        }
        // An empty array stands in for a missing list, so the table always gets non-null rows.
        if(rowValues == null){
        	rowValues = new UIRowValue[0];
        }
        mTableData.setRowValues(rowValues);
        // 加入内容到TableView
        mTableView.getTableView().setSparseTableData(mTableData);
        // 如果有个性化的样式请在这里设置
        TableViewStyleUtils.createOrderTableStyle(DsdInventeryCheckActivity.this, mTableView.getTableView());
        // 写入监听器
        mTableView.getTableView().setViewListener(mViewListener);
        mTableView.getTableView().setHighLightCells(mHighLight);
        mTableView.getTableView().initComponent();
        //加载皮肤
        Map<Integer, ThemeObject> colormap = ThemeColorUtils.loadThemeConfig(null);
        mTableView.getDisplayView()
                .setTextColor(Color.parseColor(colormap.get(ThemeColorUtils.THEME_TABLE_TEXT).getColorFirst()));
    }
    /**
     * Compares column 1, the original quantity, with column 3, the actual quantity, in each row,
     * and adds both cells to mHighLight when both are non-blank and their text differs. For
     * example, "10" against "8" highlights both cells. "10" against a blank cell or "10" against
     * "10" adds nothing. The comparison is on text, so "10" and "010" count as different.
     */
    private void judgeAndAddHighlightCells(UIRowValue[] rows, List<TableCell> mHighLight) {
    	for(int i=0;i<rows.length;i++){
    		UIRowValue r = rows[i];
    		String cellValue = r.getValues()[1];
    		String otherCellValue = r.getValues()[3];
    		// The input types given here match the column's input type in mTableInputType.
    		TableCell cell = new TableCell(i, 1, 8);
    		TableCell otherCell = new TableCell(i, 3, UIBaseTableView.INPUT_NUMBER);
    		if((cellValue != null && cellValue.trim().length()>0) && (otherCellValue != null && otherCellValue.trim().length()>0)){
    			if(!cellValue.equals(otherCellValue)){
    				mHighLight.add(cell);
    				mHighLight.add(otherCell);
    			}
    		}
    	}
	}

	/**
	 * Rows of the current table. initStackInventoryRowValues sets it and initTableView reads it.
	 */
	UIRowValue[] rowValues;

    /**
     * 初始化当前车辆中指定的货物的信息，
     * 
     * @return
     */
    private UIRowValue[] initStackInventoryRowValues() {
    	DebugUtil.dLog(TAG, "mSelectedPos "+mSelectedPos);
        // Lists are normally cached by initTab; the database is only queried here when the
        // selected position has no entry.
        List<InventoryItem> items = mData.get(mSelectedPos);
        if(items == null){
        	items = DBAccess.getInventoryCheckInfo(mStackInfo);
        	mData.put(mSelectedPos, items);
        }
        
        // When no list can be loaded, the field keeps its previous rows and those are returned.
        if (items != null) {
            rowValues = new UIRowValue[items.size()];
            for (int i = 0; i < items.size(); i++) {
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
        // Item id 2 is the submit action that onOptionsItemSelected checks for.
        MenuItem submitItem = menu.add(0, 2, 0, R.string.menu_order_submit);
        submitItem.setIcon(R.drawable.menu_icon_next);
        submitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        if (item.getItemId() == 2) {
        	//检查所有的stack是否都已经采集
        	boolean isAllStackCollected = checkAllStackHasCollected();
        	if(isAllStackCollected){
        		// Pulls the current table's edits into mData first, or the last tab's unsaved cell
        		// values would not reach checkData and the save.
        		collectData();
        		// With isAll true every stack is validated; -1 is not used in that mode.
        		boolean result = checkData(-1, true);
            	if(result){
            		// A failed save keeps transID, so back can still roll back an earlier save.
           		     if(saveInventoryData() != null){
           		    	// The next screen receives the transaction id and the whole item map. When
           		    	// it returns RESULT_OK for request code 2, onActivityResult finishes this
           		    	// screen too.
           		    	Intent intent = new Intent(DsdInventeryCheckActivity.this,DsdInventeryCheckCollectionActivity.class);
           		    	intent.putExtra("trans_id", transID);
           		    	intent.putExtra("data", mData);
           		    	startActivityForResult(intent, 2);
           		     }else{
           		        	showToast(getString(R.string.Failed_to_save_data));
           		     }
            	}
        	}else{
        		showToast(R.string.dsd_has_uncollected_stack);
        	}
        } else if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
        	/**
        	 * 已保存过数据时，返回前提示用户，
        	 * 确认后删除相应的订单数据和盘点数据，并且回滚库存数据。
        	 */
        	if(transID != null){
        		// Dialog 135734 asks whether to discard the saved check; onCreateDialog builds it
        		// and quitDialogListener handles the answer.
        		showDialog(135734,null);
        		return bRet;
        	}else{
        		return super.onOptionsItemSelected(item);
        	}
        }
        bRet = super.onOptionsItemSelected(item);
        return bRet;
    }

	/**
	 * 保存盘点的所有信息，并且自动生成一个订单记录到订单表和订单行里。<br/>
	 * 插入数据包括如下表：<br/>
	 * DSD_SHIP_TRANSACTION_HEADERS_ALL<br/>
	 * DSD_SHIP_TRANSACTION_LINES_ALL<br/>
	 * DSD_CHECKING_INVENTORY<br/>
	 * DSD_CHECKING_INVENTORY_LINE<br/>
	 * @return 返回生成的订单标号，返回null表示生成失败
	 */
	private String saveInventoryData() {
		// Stays null unless the transaction is marked successful, so the caller can tell failure
		// from success.
		String result = null;
		try {
			// 根据盘点生成订单数据，
			String currency_code = DBPunchClock.getDefaultCurrency();
			// All deletes and inserts below share one database transaction; endTransaction in
			// finally commits them only if setTransactionSuccessful was reached.
			SFAApplication.getDataProvider().getWritableDatabase().beginTransaction();
			// Clears check rows stored under transID by an earlier save, so a repeat submit does
			// not leave duplicate check lines.
			DB_DSDCheckingInventory.deleteCheckingData(transID);

			// Timestamp to the second followed by the user id, so two submits by one user in the
			// same second give the same number.
			String transNumber = DateUtil.getFormatTime("yyMMddHHmmss") + SFAApplication.getUser_2().getUserID();
			String transDate = ServerDateUtil.getDateTime(DsdInventeryCheckActivity.this, "yyyy-MM-dd HH:mm:ss");
			String domainID = SFAApplication.getUser_2().getDomainID();
			String orgID = mTruckInfo.getTruck_org_id();
			String userID = SFAApplication.getUser_2().getUserID();

			if (mData != null) {
				// Set to 1 once any item's quantity changed; the adjustment header is only written
				// in that case.
				int changeFlag = 0;// 有改变则为1
				// On a repeat submit the old transaction's stock changes are undone, its rows are
				// deleted and the same ID is reused. Only the first save takes transNumber as the ID.
				if(transID != null){//如果有旧的订单数据，则进行删除操作
					DSDCarSaleDBAccess.recoveryOnHandByTrans(transID);
					DB_DSDShipTrans.deleteOldTransData(transID);
				}else{
					transID = transNumber;
				}
				// Keys are tab positions, which equal indexes in mStackList because initTab
				// removed empty stacks.
				for (Integer key : mData.keySet()) {

					List<InventoryItem> items = mData.get(key);

					// 循环录入盘点数据数据
					mStackInfo = mStackList.get(key);
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							InventoryItem item = items.get(i);

							// Non-numeric or empty text becomes whatever StringUtil.toInt returns
							// by default.
							int actualValue = StringUtil.toInt(item.getActualNum());
							int orignalValue = StringUtil.toInt(item.getOrginalNum());
							// Signed difference: counted 7 against an original 10 gives -3, stored
							// as the transaction quantity and the check line's difference.
							int changedValue = actualValue - orignalValue;
							// 如果存在改变了数量，则生成一个订单行数据
							if (changedValue != 0) {
								changeFlag |= 1;// 有改变，标记为1
								DSDShipTransactionLinesAll dstl = new DSDShipTransactionLinesAll();
								dstl.setSHIP_HEADER_ID(null);
								dstl.setTRANSACTION_HEADER_ID(transID);
								dstl.setTRANSACTION_DATE(transDate);
								dstl.setTRANSACTION_QUANTITY(changedValue + "");
								dstl.setTRANSACTION_TYPE_ID("5206");
								dstl.setTRANSACTION_ID(StringUtil.getUUID());
								dstl.setDOMAIN_ID(domainID);
								dstl.setORG_ID(orgID);
								dstl.setVALID("1");// 有效标志为1
								dstl.setINVENTORY_ITEM_ID(item.getMeterialId());
								dstl.setINVENTORY_ITEM_TYPE(item.getInventoryType() + "");
								dstl.setUOM(item.getUomId() + "");
								dstl.setSOURCE_CODE("4402");
								dstl.setSHIP_UNIT_ID(mTruckInfo.getShipUnitID() + "");
								dstl.setSHIP_UNIT_STACK_ID(mStackInfo.getShipUnitStackID() + "");
								dstl.setUSER_ID(userID);
								dstl.setCURRENCY_CODE(currency_code);
								DB_DSDShipTrans.insertDSDShipTransLine(dstl);

								// 修改库存信息
								DSDShipInventoryOnhand dsio = DB_DSDInventoryOnHand.getDSDShipINventoryOnHand(
										mTruckInfo.getShipUnitID(), mStackInfo.getShipUnitStackID(),
										item.getUomId(), item.getInventoryType(), item.getMeterialId());
								// 本次盘点实际数量
								dsio.setONHAND_QUANTITY(actualValue + "");
								// The on-hand row is set to the counted amount, 7 in that example,
								// not shifted by the difference; marking it dirty flags it as
								// changed.
								dsio.setDirty("1");
								// 更新该记录到数据库里
								DB_DSDInventoryOnHand.updateDSDShipInventoryOnhand(dsio);
							}

							// A check line is written for every item, changed or not, with the
							// counted, original and difference quantities.
							DSDCheckInventoryLine dcil = new DSDCheckInventoryLine();
							dcil.setDCI_ID(transID);
							dcil.setDCIL_ID(StringUtil.getUUID());
							dcil.setDOMAIN_ID(domainID);
							dcil.setINVENTORY_ITEM_ID(item.getMeterialId());
							dcil.setINVENTORY_ITEM_TYPE(item.getInventoryType() + "");
							dcil.setQUANTITY(actualValue + "");
							dcil.setUOM(item.getUomId() + "");
							dcil.setSHIP_UNIT_STACK_ID(mStackInfo.getShipUnitStackID() + "");
							dcil.setVALID(1);
							dcil.setDIRTY("1");
							dcil.setDIFFERENCE_QUANTITY(changedValue + "");
							// A missing reason is stored as an empty string.
							dcil.setDIFFERENCE_REASON(item.getReason() == null ? "" : item.getReason());
							dcil.setACCOUNT_QUANTITY(orignalValue+"");
							DB_DSDCheckingInventory.insertDSDCheckingInventoryLine(dcil);
						}
					}

				}
				/**
				 * 如果有改变则生成一个新的订单头记录
				 */
				if(changeFlag>0){
					// The header uses transID as both id and number, matching the transaction
					// lines written above.
					DSDShipTransactionHeadersAll dsth = new DSDShipTransactionHeadersAll();
					dsth.setTRANSACTION_HEADER_ID(transID);
					dsth.setTRANSACTION_NUMBER(transID);// 设置和id 假唯一
					dsth.setTRANSACTION_DATE(transDate);
					dsth.setUSER_ID(userID);
					dsth.setINVOICED_FLAG(null);// 是否结算
					dsth.setCURRENCY_CODE(currency_code);
					dsth.setCASH_RECEIPT_AMOUNT(null);// 没有现金
					dsth.setOTHER_PAYMENT_AMOUNT(null);// 没有支票
					dsth.setPRINTED_COUNT("");// 打印次数
					dsth.setLASTED_PRINT_TIME(null);// 最近打印时间
					dsth.setSIGNATURE_DRIVER(null);// 驾驶人的签名
					dsth.setSIGNATURE_OTHER(null);// 对方签名
					dsth.setORG_ID(orgID);
					dsth.setDOMAIN_ID(domainID);
					dsth.setVALID("1");
					dsth.setDirty("1");
					// 保存到数据库
					DB_DSDShipTrans.insertDSDShipTransHeader(dsth);
				}
				// The check header is written even when nothing changed; its CODE is this save's
				// transNumber, while its id stays transID.
				DSDCheckInventory dci = new DSDCheckInventory();
				dci.setDCI_ID(transID);
				dci.setCODE(transNumber);
				dci.setCHECK_TYPE(mSelectedCheckType);
				dci.setSHIP_UNIT_ID(mTruckInfo.getShipUnitID()+"");
				dci.setSIGNATURE_DRIVER(null);
				dci.setSIGNATURE_OTHER(null);
				dci.setVALID(1);
				dci.setDOMAIN_ID(domainID);
				dci.setDIRTY("1");
				dci.setCHECK_DATE(transDate);
				DB_DSDCheckingInventory.insertDSDCheckingInventory(dci);
				
				// Reached only when every step above ran without throwing; any exception skips it,
				// so endTransaction rolls back the whole save.
				SFAApplication.getDataProvider().getWritableDatabase().setTransactionSuccessful();
				result = transID;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Ends the transaction on every path, commit or rollback, so the database is not left
			// inside an open transaction.
			SFAApplication.getDataProvider().getWritableDatabase().endTransaction();
		}

		return result;
	}

	

	/**
	 * 检查是否所有的stack都已经采集
	 * @return
	 */
	private boolean checkAllStackHasCollected() {
		// Expects mData keys 0 to size-1, one per remaining stack, as initTab creates them.
		boolean result = true;
		for(int i = 0;i<mStackList.size();i++){
			// A missing or empty list for any position fails the whole check.
			if(mData.get(i) == null || mData.get(i).size() == 0){
				result = false;
				break;
			}
		}
		return result;
	}

	/** 
	 * 检查盘点数据，主要检查实际库存，原因等是否有填写等，
	 * @param selectedPos 
	 * @param isAll boolean类型，为true的时候表示检查所有的stack对整车进行检查<br/>
	 * isAll为false的时候只检查当前mSelectedPos指定的stack.
	 * @return
	 */
	private boolean checkData(int selectedPos,boolean isAll) {
		boolean result = true;
		if(mData != null){
			int index = 0;
			for(Integer key:mData.keySet()){
				List<InventoryItem> items = mData.get(key);
				// With isAll true every stack is checked. Otherwise only the stack whose loop
				// position equals selectedPos is checked.
				if((!isAll && selectedPos == index) || isAll){
					if(items != null){
						for(InventoryItem item:items){
							// -1 marks an empty or unparseable value, so a blank actual quantity
							// fails the check.
							int actualValue = StringUtil.toInt(item.getActualNum(),-1);
							int orignalValue = StringUtil.toInt(item.getOrginalNum(),-1);
							if(actualValue == -1 ){
								showToast(getString(R.string.You_has_not_been_stock));
								result = false;
								break;
							}
							// A reason is required only when the original quantity is known and
							// differs from the count; an unknown original never needs one.
							if(orignalValue != -1 && orignalValue != actualValue){
								if(item.getReason() == null || item.getReason().length() == 0){
									result = false;
									showToast(getString(R.string.please_fill_in_the_reasons));
									break;
								}
							}
						}
					}
				}
			}
		}else{
			result = false;
		}
		return result;
	}

	/**
     * 将当前表格的原因等信息重新set到对应的数据集对象中。
     */
    private void collectData() {
    	// Runs only once a tab has been selected and the table holds data; mSelectedPos must be
    	// below the number of cached stacks.
    	if(mSelectedPos >= 0 && mData != null && mSelectedPos<mData.size() && mTableView != null && mTableView.getTableView().getTableData()!=null){
    		List<InventoryItem> items = mData.get(mSelectedPos);
    		UIRowValue[] rowValues = mTableView.getTableView().getTableData().getRowValues();
    		if(items !=null && rowValues != null){
    			for(int i=0;i<items.size();i++){
    				// Row i of the table belongs to item i of the list because
    				// initStackInventoryRowValues built the rows in list order.
    				String[] data = rowValues[i].getValues();
    				InvententoryCheckItem checkItem = (InvententoryCheckItem)items.get(i);
    				checkItem.setActualNum(data[3]);
    				if(rowValues[i].getArgs()!=null){
    					// The reason column's args hold the chosen dropdown key under "4"; the
    					// blank entry's key -1 leaves the item's previous reason as it is.
    					int reasonId = StringUtil.toInt(rowValues[i].getArgs().getString("4"));
    					if (-1 != reasonId) {
    						checkItem.setReasonId(reasonId);
    						checkItem.setReason(data[4]);
    					}
    				}
    			}
    		}
    	}
    }

    UIViewListener mViewListener = new UIViewListener() {
        @Override
        public void onCellClicked(int inputType, int colIndex, int rowIndex, String cellValue,
                UIBaseTableView curTableView) {
            // 直接在listView中修改
            super.onCellClicked(inputType, colIndex, rowIndex, cellValue, curTableView);
        }

        @Override
        public boolean onTableViewTextChanged(int colIndex, int rowIndex, String newText, String cellValue,
                UIBaseTableView curTableView, boolean back) {
            // 直接在listView中修改

            return super.onTableViewTextChanged(colIndex, rowIndex, newText, cellValue, curTableView, back);
        }

        @Override
        public void onFocusChanged(TableCell prevCell, TableCell nowCell) {
        	super.onFocusChanged(prevCell, nowCell);
        	// Checks the row being left, since its cells are final once focus moves on; the newly
        	// focused row is not checked yet.
        	if(prevCell != null){
        		/**
        		 * 每一次数量修改后，都要验证一次该行是否匹配，包括以前的和以后的
        		 * 在这里为什么是上一个cell呢，因为获得焦点意味着之前的cell已经修改完成，
        		 * 可以用作判断，如果一个cell一获得焦点就要进行判断的话，则需要setview。
        		 */
        		int preRowIndex =  prevCell.getRowIndex();
        		
        		// These cells are the original quantity (column 1) and the actual quantity (column
        		// 3), as in judgeAndAddHighlightCells.
        		TableCell cell = new TableCell(preRowIndex, 1, 8);
        		TableCell otherCell = new TableCell(preRowIndex, 3, UIBaseTableView.INPUT_NUMBER);

        		String cellValue = mTableView.getTableView().getCellText(cell.getRowIndex(), cell.getColIndex());
        		String otherCellValue = mTableView.getTableView().getCellText(otherCell.getRowIndex(), otherCell.getColIndex());
        		
        		if((cellValue != null && cellValue.trim().length()>0) && (otherCellValue != null && otherCellValue.trim().length()>0)){
        			/**
        			 * 存在不一样的情况，则对该对应的cell进行标红处理
        			 */
        			if(!cellValue.equals(otherCellValue)){
        				mTableView.getTableView().addAHighLightCells(cell);// 切换前光标所在格子
        				mTableView.getTableView().addAHighLightCells(otherCell);
        			}else{
        				mTableView.getTableView().removeHighLighCells(cell);
        				mTableView.getTableView().removeHighLighCells(otherCell);
        			}
        			
        		}else{
        			mTableView.getTableView().removeHighLighCells(cell);
    				mTableView.getTableView().removeHighLighCells(otherCell);
        		}
        		
        	}
        };
    };

    DialogInterface.OnClickListener quitDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button is labelled "No" and only closes the dialog; the negative "Yes"
            // button does the rollback.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
            } else {
            	//订单回滚
            	DSDCarSaleDBAccess.recoveryOnHandByTrans(transID);
            	// On-hand stock is restored from transID before its transaction and check rows are
            	// deleted and the screen closes.
            	DB_DSDShipTrans.deleteTransDataByID(transID);
            	DB_DSDCheckingInventory.deleteCheckingDataByID(transID);
                dialog.dismiss();
                finish();
            }

        }
    };
    
    AlertDialog dialog;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clearing empties the count and reason of every item in the selected stack, then rebuilds
        // the rows from those items.
        if (R.id.dsd_btn_clear_result == v.getId()) {
            // 执行清空结果事件
        	DebugUtil.dLog(TAG, "clean begin");
            // No collectData runs first, so uncollected table edits for this stack are dropped.
            List<InventoryItem> items = mData.get(mSelectedPos);
            if(items!=null){
            	for(InventoryItem i : items){
            		i.setActualNum("");
            		i.setReasonId(-1);
            		i.setReason("");
            	}
            	mData.put(mSelectedPos, items);
            }
            // Rebuilds rows from mData; the new rows have no search filter applied.
            UIRowValue[] rowValues = initStackInventoryRowValues();
            if (mTableView != null && mTableView.getTableView().getTableData() != null) {
                mTableView.getTableView().getTableData().setRowValues(rowValues);
                mTableView.getTableView().initComponent();
            }
            
        } else if (R.id.dsd_btn_match_all == v.getId()) {
            // 执行全部匹配事件
        	 DebugUtil.dLog(TAG, "match begin");
        	
        	List<InventoryItem> items = mData.get(mSelectedPos);
        	if(items!=null){
        		for(InventoryItem i : items){
        			// Every item's count is set to its original quantity, so checkData needs no
        			// reasons for this stack afterwards.
        			i.setActualNum(i.getOrginalNum());
        		}
        		mData.put(mSelectedPos, items);
        	}
        	
            UIRowValue[] rowValues = initStackInventoryRowValues();
            if (mTableView != null && mTableView.getTableView().getTableData() != null) {
                mTableView.getTableView().getTableData().setRowValues(rowValues);
                mTableView.getTableView().initComponent();
            }
            
        }else if(R.id.iv_dsd_pro_serach == v.getId()){
        	
        	// Filters the visible rows of the current table with the same rule as search(), which
        	// the Enter key triggers.
        	String text = mMeterialTxt.getText().toString();
        	List<InventoryItem> items = mData.get(mSelectedPos);
        	
        	// Item i and row i match by position, so filtering only changes each row's show flag
        	// and keeps the row order.
        	if (mTableView != null && mTableView.getTableView().getTableData() != null) {
                UIRowValue[] currentData = mTableView.getTableView().getTableData().getRowValues();
                if(items!=null){
                	int index = 0;
	                for(InventoryItem item:items){
	                	// A row stays visible when the search text is empty, is part of the
	                	// material name, or equals the code exactly. For example, "Col" keeps an
	                	// item named "Cola", while "Cola 500ml" hides it. An item with no name is
	                	// shown only for an empty text or its code.
	                	if(text.length()!=0 && !((item.getMeterialName()==null?"":item.getMeterialName()).contains(text) || text.equals(item.getCode()))){
	                		currentData[index].setShow(false);
	                	}else{
	                		currentData[index].setShow(true);
	                	}
	                	index++;
	                }
	                mTableView.getTableView().getTableData().setRowValues(currentData);
	                mTableView.getTableView().initComponent();
	                
                }
            }

        }
    }
    String otherPath;
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case DsdSignatureActivity.REQUEST_SIGNATURE:// 其他人签字
				if (data != null) {
					otherPath = data.getStringExtra("other_path");
					DebugUtil.dLog("=ghj=", " other path:" + otherPath);
					// Only the other party's signature path is written, against the current
					// transID.
					DsdDbAccess.updateTransactionSignture(null, otherPath, transID,2);
				}
				break;
			// 2 is the request code used when opening the collection screen; its OK result closes
			// this screen as well.
			case 2:
				finish();
				break;
			}
		}
	}

    @Override
	protected Dialog onCreateDialog(int id, Bundle args) {
    	Dialog dialog;
    	switch (id) {
		case 135734:
		{
			// The dialog is created once and reused on later back presses.
			if(this.dialog == null){
				this.dialog = new AlertDialog.Builder(DsdInventeryCheckActivity.this)
                        .setTitle(R.string.GENERAL_TIP)
                        .setMessage(R.string.dsd_back_save_inventory_check_msg)
                        .setPositiveButton(R.string.GENERAL_NO, quitDialogListener)
                        .setNegativeButton(R.string.GENERAL_YES, quitDialogListener)
                        .create();
			}
			dialog = this.dialog;
			break;
		}
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
    	
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter hides the keyboard for the focused view, then filters rows as the search button
		// does.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(DsdInventeryCheckActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			search();
		}
		// Returns false so the key event still reaches the EditText's default handling.
		return false;
	}

	/**
	 * Shows only rows whose material name contains the text or whose code equals it exactly; empty
	 * text shows all rows.
	 */
	private void search() {
		String text = mMeterialTxt.getText().toString();
    	List<InventoryItem> items = mData.get(mSelectedPos);
    	
    	if (mTableView != null && mTableView.getTableView().getTableData() != null) {
            UIRowValue[] currentData = mTableView.getTableView().getTableData().getRowValues();
            if(items!=null){
            	int index = 0;
	            for(InventoryItem item:items){
	            	if(text.length()!=0 && !((item.getMeterialName()==null?"":item.getMeterialName()).contains(text) || text.equals(item.getCode()))){
	            		currentData[index].setShow(false);
	            	}else{
	            		currentData[index].setShow(true);
	            	}
	            	index++;
	            }
	            mTableView.getTableView().getTableData().setRowValues(currentData);
	            mTableView.getTableView().initComponent();
	            
            }
        }
	}
}
