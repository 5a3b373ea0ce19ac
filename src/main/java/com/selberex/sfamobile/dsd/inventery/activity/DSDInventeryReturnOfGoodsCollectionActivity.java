/*
 * Shows the goods collected for return on one transaction, split into one tab per truck stack, and
 * lets the user sign and submit it. The transaction id and a map from stack id to item rows come
 * in through the intent. onCreate builds the tabs, and clicking a tab rebuilds the table from that
 * stack's rows, keeping only rows with a positive quantity and caching them per stack. The
 * signature button opens DsdSignatureActivity. When it returns OK, the signature path, memo, head
 * and lines are saved, a sync task is queued, and the user is sent back to HomePageActivity; menu
 * item 2 saves and queues the same sync without a signature.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.module.dsd.entity.InvententoryCollectionItem;
import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.common.TableViewStyleUtils;
import com.selberex.sfamobile.dsd.entity.PrintBackCarObject;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.core.ui.tableview.UITableViewWithDisplay;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UITableData;
import com.selberex.mobile.util.AndroidUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class DSDInventeryReturnOfGoodsCollectionActivity extends VisitBaseActivity {

    @ViewInject(id = R.id.collectAddTV)
    TextView collectPlusTV;
    
    @ViewInject(id = R.id.ll_signature_submit)
    LinearLayout mSingature;
    
    @ViewInject(id = R.id.noTitleTV)
    TextView noTitleTV;

    @ViewInject(id = R.id.dsd_truck_tabs)
    LinearLayout mTabContainer;

    @ViewInject(id = R.id.dsd_inventory_check_table)
    UITableViewWithDisplay mTableView;

    @ViewInject(id = R.id.dsd_prod_collect_remark)
    EditText memoTxt;

    @ViewInject(id = R.id.dsd_inventory_collect_no_data)
    TextView tvDSdNoData;
    
    String otherPath;

    private TruckStackInfo mStackInfo;
    private TruckInfo mTruckInfo;
    private List<TruckStackInfo> mStackList = new ArrayList<TruckStackInfo>();

    private String[] mTableHeader; // 表格中的title数据
    private int[] mTableInputType; // 每列的输入框类型
    UIRowValue[] rowValues;

    /**
     * Per-stack cache of the filtered rows shown in the table, keyed by ship unit stack id;
     * initData replaces it with a fresh empty map.
     */
    private HashMap<Integer, ArrayList<InventoryItem>> mPlusMap = new HashMap<Integer, ArrayList<InventoryItem>>();

    private String transPlusID;

    /**
     * Rows passed in by the previous screen, keyed by ship unit stack id; getInventoryInfo only
     * reads it and filters it into mPlusMap.
     */
    private HashMap<Integer, ArrayList<InventoryItem>> mPlusDataList;
    
    /**
     * Index of the selected tab, used both as a child index in mTabContainer and as an index into
     * mStackList, so the two must stay in the same order.
     */
    private int mSelectedPos = 0;

    /**
     * Key shared by mPlusMap and mPlusDataList for the stack whose table is shown; it is set by
     * each tab click before initTableView runs.
     */
    private int shipCurrentUnitstackID = 0; // tab跳转时选中的那个的shipunitstackID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsd_activity_inventery_add_goods_collecttion);
        setTitle(R.string.dsd_return_collection_title);
        noTitleTV.setText(R.string.dsd_inventery_collect_plus_NO);
        initIntentData();

        setupView();
        mSingature.setOnClickListener(listener);
    }

    /**
     * 签字提交
     */
    private View.OnClickListener listener = new View.OnClickListener() {  
        @Override
        public void onClick(View v) {
            // Ignores a null view and rapid repeat taps, so a second signature screen is not
            // opened for the same transaction.
            if (v == null ||AndroidUtils.isFastDoubleClick())
                 return;
            String setValueByKey = DB_FndSystemProfile.getValueByKey("need_sign_returns_documents");
            // A missing or non-numeric profile value becomes 0, so the "other" extra is false
            // unless the profile holds a number above zero.
            int setvalue=StringUtil.toInt(setValueByKey,0);
            
            Intent intent = new Intent("com.selberex.sfamobile.signature");
            intent.setClassName(DSDInventeryReturnOfGoodsCollectionActivity.this, DsdSignatureActivity.class.getName());
            intent.putExtra("other", setvalue > 0 ? true : false);
            // The print object and the trans_id extra both carry transPlusID, so the signature
            // screen works on the same transaction this screen shows.
            intent.putExtra("printObject", new PrintBackCarObject(transPlusID));
            intent.putExtra("trans_id", transPlusID);
            intent.putExtra("PRINT_TABLE", 602);
            startActivityForResult(intent, DsdSignatureActivity.REQUEST_SIGNATURE);
        }
    };
     
    private void setupView() {
        mTruckInfo = DsdDbAccess.getTruckInfo();
        if (mTruckInfo != null) {
            // Stacks are loaded only when truck info exists; otherwise mStackList stays the empty
            // list from its field initializer and initData builds no tabs.
            mStackList = DsdDbAccess.getTruckStackList(String.valueOf(mTruckInfo.getShipUnitID()), "-1");
        }
        initData();
        tvDSdNoData.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the signature request is handled, and nothing is saved when the
        // returned Intent is null.
        if (resultCode == Activity.RESULT_OK && requestCode == DsdSignatureActivity.REQUEST_SIGNATURE) {

            if (data != null) {
                // The signature is recorded against transPlusID before saveTransData writes the
                // memo, head and lines.
                otherPath = data.getStringExtra("other_path");
                // 签字的回调
                DsdDbAccess.updateTransactionSignture(null, otherPath, transPlusID, 1);

                // 更新头 和 行的数据
                saveTransData();
                // The sync task is queued only after the local save, keyed by the transaction id
                // and labelled with the return title string.
                SyncService.addSyncTask(getApplication(), new SyncTask(transPlusID, transPlusID, getResources().getString(
                        R.string.dsd_activity_inventery_return_title), 234));
                
                Intent intent = new Intent(this,HomePageActivity.class);
                // CLEAR_TOP closes the activities above an existing HomePageActivity in the task,
                // so going back does not return to this submitted collection.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /***
     * 初始化上一个界面携带过来的数据
     */
    private void initIntentData() {
        transPlusID = getIntent().getStringExtra("trans_plus_id");
        collectPlusTV.setText(transPlusID);
        ArrayList<Serializable> data = new ArrayList<Serializable>();
        // The "data" extra must be an ArrayList whose first element is the stack-id map; any other
        // shape fails on the cast or on get(0).
        mPlusDataList = (HashMap<Integer, ArrayList<InventoryItem>>) (((ArrayList<Serializable>)getIntent().getSerializableExtra("data")).get(0));
    }

    /***
     * 初始化基础数据
     */
    @SuppressLint({ "UseSparseArrays", "InflateParams" })
    private void initData() {

        // 初始化tableView!
        mTableHeader = getResources().getStringArray(R.array.dsd_inventory_return_goods_collect_name);
        // One input type per table column, with the same value used for all four columns.
        mTableInputType = new int[] { 8, 8, 8, 8 };

        mPlusMap = new HashMap<Integer, ArrayList<InventoryItem>>();

        if (mStackList.size() > 0) {
            for (int i = 0; i < mStackList.size(); i++) {
                TruckStackInfo stack = mStackList.get(i);

                View mTabItem = getLayoutInflater().inflate(R.layout.dsd_inventory_check_tab_item_new, null);
                ((TextView) mTabItem.findViewById(R.id.dsd_truck_stack_item)).setText(stack.getShipUnitStackName());
                // Only the tab at mSelectedPos keeps its cursor visible when it is first inflated.
                if (i != mSelectedPos)
                    mTabItem.findViewById(R.id.cursor).setVisibility(View.INVISIBLE);

                // The stack and its list index are stored on the tab view so the shared click
                // handler can recover them without searching mStackList.
                mTabItem.setTag(R.id.view_tag0, stack);
                mTabItem.setTag(R.id.view_tag1, i);
                mTabItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View tab) {
                        // 修改上次选择的样式
                        if (mTabContainer.findViewWithTag("selected") != null) {
                            TextView v = mTabContainer.findViewWithTag("selected").findViewById(R.id.dsd_truck_stack_item);
                            v.setSelected(false);
                            mTabContainer.findViewWithTag("selected").findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
                            mTabContainer.findViewWithTag("selected").findViewById(R.id.tab_image).setVisibility(View.GONE);
                            mTabContainer.findViewWithTag("selected").setTag(null);

                        }
                        tab.setTag("selected");
                        // 设置点击选中后的样式
                        tab.findViewById(R.id.dsd_truck_stack_item).setSelected(true);
                        tab.findViewById(R.id.cursor).setVisibility(View.VISIBLE);
                        tab.findViewById(R.id.tab_image).setVisibility(View.VISIBLE);
                        // The index tag is converted back to an int and becomes the new
                        // mSelectedPos, which initTableView uses to pick mStackInfo.
                        mSelectedPos = StringUtil.toInt(tab.getTag(R.id.view_tag1).toString());
                        shipCurrentUnitstackID = ((TruckStackInfo) tab.getTag(R.id.view_tag0)).getShipUnitStackID();
                        initTableView();

                    }
                });

                mTabContainer.addView(mTabItem);
                if (mTabContainer.getChildCount() > 0) {
                    // This runs after each tab is added; with mSelectedPos at 0, the first tab is
                    // clicked each time, which builds its table and leaves it marked as selected.
                    mTabContainer.getChildAt(mSelectedPos).performClick();

                }

            }
        }
    }

    /***
     * 初始化表格数据
     */
    private void initTableView() {
        UITableData mTableData = new UITableData(mTableHeader);
        mTableData.setInputTypes(mTableInputType);

        if (mStackList.size() > 0) {
            // mSelectedPos must be a valid index into mStackList, which holds because it only
            // comes from a tab's own index tag.
            mStackInfo = mStackList.get(mSelectedPos);
            if (mStackInfo != null) {
                rowValues = initStackInventoryRowValues();
            }
        }
        // Falls back to an empty array so the table always receives a non-null row set, for
        // example when there are no stacks at all.
        if (rowValues == null) {
            rowValues = new UIRowValue[] {};
        }

        mTableData.setRowValues(rowValues);

        mTableView.getTableView().setTableData(mTableData);

        TableViewStyleUtils.createOrderTableStyle(this, mTableView.getTableView());

        // initComponent is called last, after the data and the style have been set on the table
        // view.
        mTableView.getTableView().initComponent();
    }

    /**
     * 计算盘点表单中显示的数据
     * 
     * @return
     */
    private UIRowValue[] initStackInventoryRowValues() {
        // 产品列表
        ArrayList<InventoryItem> items = mPlusMap.get(shipCurrentUnitstackID);
        // Rows are filtered only on the first visit to a stack. If stack 12 is clicked twice,
        // getInventoryInfo runs once and the second click reuses the cached list.
        if (items == null) {
            items = getInventoryInfo();
            mPlusMap.put(shipCurrentUnitstackID, items);
        }
        if (items != null) {
            rowValues = new UIRowValue[items.size()];
            for (int i = 0; i < items.size(); i++) {
                // Each row's index in the table is its position in the filtered list, not its
                // position in the original intent data.
                UIRowValue mRowValue = new UIRowValue(i, items.get(i).getTableRowValues());
                rowValues[i] = mRowValue;

            }
        }
        return rowValues;
    }

    private ArrayList<InventoryItem> getInventoryInfo() {

        ArrayList<InventoryItem> enventoryItem = new ArrayList<InventoryItem>();

        // A stack id missing from the intent map leaves sizePlus at 0, so an empty list is
        // returned and cached for that stack.
        ArrayList<InventoryItem> plusValues = mPlusDataList.get(shipCurrentUnitstackID);

        int sizePlus = 0;
        if (plusValues != null)
            sizePlus = plusValues.size();

        for (int i = 0; i < sizePlus; i++) {

            // Each source row must have at least five values: index 0 is the name, 2 the unit, 3
            // the quantity being collected and 4 the total.
            String[] plusStr = plusValues.get(i).getTableRowValues();
            String name = plusStr[0];
            String total = plusStr[4];
            String uom = plusStr[2];
            String plus = plusStr[3];

            int m_plus = 0;

            if (total != null && total.length() > 0) {
                StringUtil.toInt(total, 0);
            }

            if (plus != null && plus.length() > 0) {
                m_plus = StringUtil.toInt(plus);
            }
            // 剔除掉为 0 的
            if (m_plus > 0) {
                // The collection item is built from the source row's name, unit, quantity and
                // total, in that order.
                InvententoryCollectionItem addItem = new InvententoryCollectionItem(name, uom, plus, total);
                enventoryItem.add(addItem);
            }

        }
        return enventoryItem;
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
        // Both the platform home id and the app's own homeAsUp id simply close the screen without
        // saving.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.homeAsUp) {
            finish();
        } else if (item.getItemId() == 2) {
            // 更新行的所有的数据 （List）
            saveTransData();
            // Menu item 2 saves and queues the same sync as the signature path, but leaves this
            // screen open and records no signature.
            SyncService.addSyncTask(getApplication(), new SyncTask(transPlusID, transPlusID, getResources().getString(
                    R.string.dsd_activity_inventery_return_title), 234));
        }
        return true;
    }

    private void saveTransData() {
        String memo = memoTxt.getText().toString();
        // The memo is written only when the field has text, so an empty field leaves the stored
        // memo untouched by this call.
        if (memo != null && memo.length() > 0) {
            DsdDbAccess.updateTransactionMemo(memoTxt.getText().toString(), transPlusID);
        }

        // The head is updated before the lines, and both are keyed by the same transaction id as
        // the memo.
        DsdDbAccess.updateTransactionHead(transPlusID);

        // 更新行的 所有的数据 （List）
        DsdDbAccess.updateTransactionLines(transPlusID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
