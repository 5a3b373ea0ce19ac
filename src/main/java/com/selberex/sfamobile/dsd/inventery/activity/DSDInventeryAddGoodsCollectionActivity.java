/*
 * Shows a read-only summary of the goods loaded into the truck for one loading transaction, and
 * submits it after a signature. The transaction ID and a map of entered rows keyed by truck stack
 * ID come in the launching intent. The truck's stacks come from the local database, and each stack
 * becomes a tab. Choosing a tab builds that stack's summary rows, keeping only products with a
 * positive replenishment quantity, and caches them per stack. Tapping the signature area opens the
 * signature screen; an OK result saves the remark and statuses, queues sync tasks and returns to
 * the home page with the back stack cleared.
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
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.dsd.common.TableViewStyleUtils;
import com.selberex.sfamobile.dsd.entity.PrintLoadCarObject;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import selberex.mobile.android.core.ui.tableview.UITableViewWithDisplay;
import selberex.mobile.android.core.ui.tableview.data.UIRowValue;
import selberex.mobile.android.core.ui.tableview.data.UITableData;
import com.selberex.mobile.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * <p>
 * 车销 ：库存 ：入库汇总
 * </p>
 *
 */
public class DSDInventeryAddGoodsCollectionActivity extends VisitBaseActivity {

    @ViewInject(id = R.id.ll_signature_submit)
    LinearLayout mSingature;
    @ViewInject(id = R.id.collectAddTV)
    TextView collectAddTV;

    @ViewInject(id = R.id.dsd_inventory_collect_no_data)
    TextView tvDSdNoData;

    @ViewInject(id = R.id.dsd_truck_tabs)
    LinearLayout mTabContainer;

    @ViewInject(id = R.id.dsd_inventory_check_table)
    UITableViewWithDisplay mTableView;

    @ViewInject(id = R.id.dsd_prod_collect_remark)
    EditText memoTxt;

    private int SalseType = 1;// 订单|销售类型

    private String[] mTableHeader;

    private int[] mTableInputType;

    private TruckInfo mTruckInfo;

    private List<TruckStackInfo> mStackList = new ArrayList<TruckStackInfo>();

    private TruckStackInfo mStackInfo;

    /**
     * Cache of summary rows per stack ID, filled the first time a stack's tab is shown; initData
     * replaces it with a new empty map.
     */
    private HashMap<Integer, ArrayList<InventoryItem>> mAddMap = new HashMap<Integer, ArrayList<InventoryItem>>();
    /**
     * Rows entered on the previous screen, keyed by stack ID, taken from the first element of the
     * intent's "data" list.
     */
    private HashMap<Integer, ArrayList<InventoryItem>> mAddDataList;

    /**
     * Index of the shown tab in both mStackList and mTabContainer; the two stay aligned because
     * tabs are added in list order.
     */
    private int mSelectedPos = 0;

    private String transAddID;// 订单ID
    /**
     * Stack ID of the shown tab, used as the key into both mAddDataList and mAddMap.
     */
    private int shipCurrentUnitstackID = 0;
    String otherPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsd_activity_inventery_add_goods_collecttion);
        setTitle(R.string.dsd_add_collection_title);
        initIntentData();
        setupView();
        // The signature area is the submit path wired here; its result is handled in
        // onActivityResult.
        mSingature.setOnClickListener(listener);
    }

    private void setupView() {
        mTruckInfo = DsdDbAccess.getTruckInfo();
        // Without truck info the stack list stays empty, so no tabs are built and the no-data text
        // is shown.
        if (mTruckInfo != null)
            mStackList = DsdDbAccess
                    .getTruckAddStackList(String.valueOf(mTruckInfo
                            .getShipUnitID()));
        initData();
        tvDSdNoData.setVisibility(mTabContainer.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the signature request that carries data goes on; a cancelled
        // signature leaves the transaction unsaved and this screen open.
        if (Activity.RESULT_OK == resultCode && DsdSignatureActivity.REQUEST_SIGNATURE == requestCode && null != data) {
            otherPath = data.getStringExtra("other_path");
            // Stores the returned path as the transaction's signature before its statuses are
            // changed in saveTransData.
            DsdDbAccess.updateTransactionSignture(null, otherPath, transAddID, 1);
            String shipPlanHeaderID = SFAApplication.getShipPlanHeaderID(this);
            String reservedFlag = DsdDbAccess.getReleaseReservedFlag(shipPlanHeaderID);
            // A null flag or any value other than "1" counts as not yet released; the flag is set
            // before the stock sync starts, so later submissions for the same ship plan skip that
            // sync.
            if (reservedFlag == null || !"1".equals(reservedFlag)) {
                DsdDbAccess.updateReleaseReservedFlag(shipPlanHeaderID);
                //入库票提交首先同步库存数据
                SyncService.startSyncTask(
                        this,
                        new SyncTask(StringUtil.getUUID(), StringUtil.getUUID(), getResources().getString(
                                R.string.dsd_activity_inventery_add_title),
                                238));
            }
            // Saving comes after the signature and before the transaction sync is queued, so the
            // queued task finds the updated memo and statuses.
            saveTransData();
            //提交同步任务
            SyncService.addSyncTask(
                    getApplication(),
                    new SyncTask(transAddID, transAddID, getResources().getString(R.string.dsd_activity_inventery_add_title),
                            234));
            Intent intent = new Intent(this, HomePageActivity.class);
            // CLEAR_TOP removes the activities above the home page, so Back does not return to
            // this submitted transaction.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void initIntentData() {
        transAddID = getIntent().getStringExtra("trans_add_id");
        collectAddTV.setText(transAddID);
        ArrayList<HashMap<Integer, ArrayList<InventoryItem>>> addDataList = new ArrayList<HashMap<Integer, ArrayList<InventoryItem>>>();
        //获取总的采集数据
        mAddDataList = ((ArrayList<HashMap<Integer, ArrayList<InventoryItem>>>) getIntent()
                .getSerializableExtra("data")).get(0);
    }

    /**
     * Rows of the shown stack, overwritten on each tab change and kept between calls;
     * initTableView swaps in an empty array only when it is still null.
     */
    UIRowValue[] rowValues;

    @SuppressLint({"UseSparseArrays", "InflateParams"})
    private void initData() {
        mTableHeader = getResources().getStringArray(R.array.dsd_inventory_add_goods_collect_name);
        mTableInputType = new int[]{8, 8, 8, 8};
        mAddMap = new HashMap<Integer, ArrayList<InventoryItem>>();
        if (mStackList.size() > 0) {
            for (int i = 0; i < mStackList.size(); i++) {
                TruckStackInfo stack = mStackList.get(i);
                View mTabItem = getLayoutInflater().inflate(
                        R.layout.dsd_inventory_check_tab_item_new, null);
                ((TextView) mTabItem.findViewById(R.id.dsd_truck_stack_item))
                        .setText(stack.getShipUnitStackName());
                // Before any click, only the tab at mSelectedPos shows its cursor.
                if (i != mSelectedPos) {
                    mTabItem.findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
                }
                // Keyed tags hold the stack and its position, which leaves the plain tag free for
                // the "selected" marker that findViewWithTag searches for.
                mTabItem.setTag(R.id.view_tag0, stack);
                mTabItem.setTag(R.id.view_tag1, i);
                mTabItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View tab) {
                        // 第一次点击或者跳转到另一个标签的时候，取消前一个的样式
                        if (mTabContainer.findViewWithTag("selected") != null) {
                            TextView v = mTabContainer.findViewWithTag("selected").findViewById(R.id.dsd_truck_stack_item);
                            v.setSelected(false);
                            mTabContainer.findViewWithTag("selected").findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
                            mTabContainer.findViewWithTag("selected").findViewById(R.id.tab_image).setVisibility(View.GONE);
                            // Clearing the old marker before tagging the clicked tab keeps at most
                            // one tab marked "selected", even when the same tab is clicked again.
                            mTabContainer.findViewWithTag("selected").setTag(null);
                        }
                        tab.setTag("selected");
                        TextView selectedIV = tab.findViewById(R.id.dsd_truck_stack_item);
                        selectedIV.setSelected(true);
                        tab.findViewById(R.id.cursor).setVisibility(View.VISIBLE);
                        tab.findViewById(R.id.tab_image).setVisibility(View.VISIBLE);
                        // The position tag holds an Integer, read back through its string form.
                        mSelectedPos = StringUtil.toInt(tab.getTag(R.id.view_tag1).toString());
                        shipCurrentUnitstackID = ((TruckStackInfo) tab.getTag(R.id.view_tag0)).getShipUnitStackID();
                        initTableView();
                    }
                });
                mTabContainer.addView(mTabItem);
                // Runs after each tab is added and clicks the tab at mSelectedPos; with
                // mSelectedPos at 0 and three stacks, the first tab is clicked three times, but
                // mAddMap lets its items be computed only once.
                if (mTabContainer.getChildCount() > 0)
                    mTabContainer.getChildAt(mSelectedPos).performClick();
            }
        }
    }

    private void initTableView() {
        UITableData mTableData = new UITableData(mTableHeader);
        mTableData.setInputTypes(mTableInputType);
        if (mStackList.size() > 0) {
            // mSelectedPos was just set by the tab click, so this is the clicked tab's stack.
            mStackInfo = mStackList.get(mSelectedPos);
            if (mStackInfo != null)
                rowValues = initStackInventoryRowValues();
        }
        if (rowValues == null) {
            rowValues = new UIRowValue[0];
        }
        mTableData.setRowValues(rowValues);
        mTableView.getTableView().setTableData(mTableData);

        // The style is applied after the data is set and before initComponent builds the table.
        TableViewStyleUtils.createOrderTableStyle(this, mTableView.getTableView());
        mTableView.getTableView().initComponent();

    }

    private UIRowValue[] initStackInventoryRowValues() {
        // Items are looked up by stack ID, not by tab position.
        ArrayList<InventoryItem> items = mAddMap.get(shipCurrentUnitstackID);
        // An empty list is cached as well, so a stack with no positive rows is computed only once.
        if (items == null) {
            items = getInventoryInfo();
            mAddMap.put(shipCurrentUnitstackID, items);
        }
        if (items != null) {
            rowValues = new UIRowValue[items.size()];
            for (int i = 0; i < items.size(); i++) {
                UIRowValue mRowValue = new UIRowValue(i, items
                        .get(i).getTableRowValues());
                rowValues[i] = mRowValue;
            }
        }
        return rowValues;
    }

    private ArrayList<InventoryItem> getInventoryInfo() {
        //统计各个货柜入库汇总
        ArrayList<InventoryItem> enventoryItem = new ArrayList<InventoryItem>();
        // A stack with no entry in the intent data yields an empty list.
        ArrayList<InventoryItem> addValues = mAddDataList
                .get(shipCurrentUnitstackID);
        int sizeAdd = 0;
        if (addValues != null) sizeAdd = addValues.size();
        for (int i = 0; i < sizeAdd; i++) {
            String[] addStr = null;
            if (addValues != null) addStr = addValues.get(i).getTableRowValues();//0商品名称，1单位，4补货量，5总装量
            if (addStr != null) {
                String name = addStr[0];
                String total = addStr[5];
                String uom = addStr[1];
                String add = addStr[4];
                // A blank quantity stays 0 and the row is dropped; for example "5" keeps the row,
                // while "0", "" or "-2" drop it.
                int m_add = 0;
                if (add != null && add.length() > 0) {
                    m_add = StringUtil.toInt(add, 0);
                }
                if (m_add > 0) {//补货量>0
                    // Name, unit, quantity and total are passed on as the original strings; only
                    // the quantity is parsed.
                    InvententoryCollectionItem addItem = new InvententoryCollectionItem(name, uom, add, total);
                    enventoryItem.add(addItem);
                }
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

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fast-double-click check keeps a quick double tap from opening two signature
            // screens.
            if (v != null
                    && !AndroidUtils.isFastDoubleClick()) {
                String value = DB_FndSystemProfile.getValueByKey("need_sign_vehicle_loadin_documents");
                // A profile value above 0 sends true in the "other" extra; 0 or less sends false.
                int setvalue = StringUtil.toInt(value, 0);
                Intent intent = new Intent("com.selberex.sfamobile.signature");
                intent.setClassName(DSDInventeryAddGoodsCollectionActivity.this, DsdSignatureActivity.class.getName());
                intent.putExtra("other", setvalue > 0 ? true : false);
                intent.putExtra("printObject", new PrintLoadCarObject(transAddID));
                intent.putExtra("trans_id", transAddID);
                intent.putExtra("PRINT_TABLE", 600);
                // This request code is the one onActivityResult checks before saving.
                startActivityForResult(intent, DsdSignatureActivity.REQUEST_SIGNATURE);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.homeAsUp || itemId == android.R.id.home) {
            finish();
        } else if (itemId == 2) {
            saveTransData();
            //提交同步任务
            SyncService.addSyncTask(
                    getApplication(),
                    new SyncTask(transAddID, transAddID, getResources().getString(R.string.dsd_activity_inventery_add_title),
                            234));
        }
        // Returning true for every item, including items not handled here, marks them as consumed.
        return true;

    }

    private void saveTransData() {
        String memo = memoTxt.getText().toString();
        // An empty remark skips the memo update and leaves any stored memo unchanged.
        if (memo != null && memo.length() > 0) {
            DsdDbAccess.updateTransactionMemo(memoTxt.getText().toString(), transAddID);
        }
        DsdDbAccess.updateTransactionHead(transAddID); // 更改进销存交易头表的状态status
        DsdDbAccess.updateTransactionLines(transAddID); // 更改进销存交易行表的状态status
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
