/*
 * Lets the user pick customers for a route plan on a given date from a paged, searchable list of
 * valid customers not already routed today. The selection is kept in a common route table through
 * RouteManagerDB: onCreate empties it and seeds it with the customers passed in, onItemClickChoose
 * rereads it after each click, and idList holds the rows last read. Customers load eight at a time
 * through queryCustomer, queryCustomeCount bounds the paging, and each reload re-checks rows whose
 * ID is in idList. Saving posts the chosen customers on EventBus, writes them as plan rows for
 * mNowDate and empties the table, while leaving through home only empties it.
 */
package com.selberex.sfamobile.newrouteedit.activity;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.media.audio.USCXFRecognizer;
import com.selberex.sfamobile.newrouteedit.adapter.CustomerRecyclerViewAdapter;
import com.selberex.sfamobile.newrouteedit.base.MessageEvent;
import com.selberex.sfamobile.newrouteedit.entity.CommonRouteCustomer;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：添加客户
 */

public class RouteManagerAddCustomer extends BaseActivity implements CustomerRecyclerViewAdapter.ItemClickListener{

    private RecyclerView mRecyclerView;
    private CustomerRecyclerViewAdapter adapter;
    private EditText mSearch;
    private TextView mSelectTv;
    /**
     * Current search text; null until the user types, so the first load is unfiltered.
     */
    private String query = null;
    private ArrayList<Customers> mCustomerInfo;
    /**
     * Plan date from the NOW_DATE extra, used when saving the plan.
     */
    private String mNowDate;
    private USCXFRecognizer uscxfRecognizer;
    private List<Customers> mSelectCustomerInfo = new ArrayList<>();
    /**
     * Starts as an empty list so that the seeding loop in onCreate runs zero times when no extras
     * arrive.
     */
    private List<Customers> customersBefore = new ArrayList<>();

    /**
     * Set from the Whether_Township profile; it widens the search to code and region names and
     * changes the search hint.
     */
    private boolean isAddTown = false;
    /**
     * Total number of rows that match the current filter, used to stop paging.
     */
    private int maxItems=0;
    /**
     * Offset of the first page; nothing in this class sets it to anything other than 0.
     */
    private int firstVisiablePos = 0;
    private int itemsVisiable=0;
    /**
     * Page size, which is both the LIMIT and the step of the OFFSET.
     */
    private int itemsPerPage=8;
    /**
     * Number of pages loaded after the first; the next offset is num * itemsPerPage.
     */
    private int num = 0;
    private int mSelectNum = 0;
    /**
     * Rows of the common route table last read, used to mark checked rows and to build the saved
     * selection.
     */
    private List<CommonRouteCustomer> idList = new ArrayList<>() ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_manager_add_customer);
        setTitle("添加客户");
        Bundle bundle =  getIntent().getExtras();
        if (bundle != null){
            mNowDate = bundle.getString("NOW_DATE");
            customersBefore = (List<Customers>)bundle.getSerializable("SELECTCUSTOMER");
        }

        // The common table is emptied first so that rows left over from an earlier visit do not
        // join the selection passed in now.
        RouteManagerDB.deleteCommon();
        if (customersBefore.size()>0){
            for (int i =0;i<customersBefore.size();i++){
                RouteManagerDB.insertSelectCustomer(customersBefore.get(i).getID() );
            }
        }

        String sql = "select value from fnd_system_profile where profile_name=? and valid= ? ";
        String type = SFAApplication.getDataProvider().executeScalar(sql,new String[]{"Whether_Township","1"});
        // Any profile value other than the string "-1" turns the extended search on.
        if ("-1".equals(type)){
            isAddTown = false;
        }else {
            isAddTown = true;
        }
        // initView must run first, because setUpView writes to mSelectTv and mRecyclerView, which
        // initView looks up.
        initView();
        setUpView();
    }

    private void setUpView(){
        // The count uses the same filter as the page query, so maxItems matches the rows that
        // paging can reach.
        maxItems = queryCustomeCount(query,isAddTown);
        mCustomerInfo = queryCustomer(query, itemsPerPage,firstVisiablePos, null,isAddTown);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CustomerRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setData(mCustomerInfo);
        // The table already holds the seeded customers, so rows passed in show as checked on the
        // first page.
        idList= RouteManagerDB.searchCommonRouteCustomer();
        if (idList.size()>0){
            mSelectTv.setText("计划客户："+idList.size()+"家");
        }
        // Compares every stored ID with every loaded row, so the cost grows with selection size
        // times loaded rows.
        for (int i = 0;i<idList.size();i++){
            for (int j = 0;j<mCustomerInfo.size();j++){
                if (idList.get(i).getID().equals(mCustomerInfo.get(j).getID())){
                    adapter.setItemChecked(j,true);
                }
            }
        }
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a scroll that comes to rest loads more, and it does so in either direction
                // and whether or not the end was reached.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    num++;
                    // With 8 per page, the first idle gives offset 8, the second 16, and so on.
                    int lastVisibleItem = num * itemsPerPage;
                    // With maxItems 20, offsets 8 and 16 load pages and offset 24 loads nothing,
                    // although num keeps counting.
                    if (lastVisibleItem < maxItems){
                        List<Customers> newCustomers = queryCustomer(query, itemsPerPage,lastVisibleItem, null,isAddTown);
                        if (newCustomers != null && newCustomers.size()>0){
                            mCustomerInfo.addAll(newCustomers);
                            adapter.setData(mCustomerInfo);
                            // Checks are applied again over the whole list after setData, because
                            // the new rows arrive unchecked.
                            for (int i = 0;i<idList.size();i++){
                                for (int j = 0;j<mCustomerInfo.size();j++){
                                    if (idList.get(i).getID().equals(mCustomerInfo.get(j).getID())){
                                        adapter.setItemChecked(j,true);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void initView(){
        mSearch = findViewById(R.id.et_search_customer);
        mSelectTv = findViewById(R.id.route_manager_add_customer);
        mRecyclerView = findViewById(R.id.recyclerView_add);
        // Without the extended search the layout's own hint stays.
        if (isAddTown)
            mSearch.setHint(R.string.visit_line_search_hint_addtown);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                query = mSearch.getText().toString();
                // Every change of the query resets the page counter, as searchData reloads the
                // first page.
                num = 0;
                searchData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The recognizer writes its result into mSearch, which then goes through the same text
        // watcher as typing.
        uscxfRecognizer = new USCXFRecognizer(this, mSearch);
        mSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable.
                Drawable drawable = mSearch.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A touch counts as on the icon when it lands inside the right padding plus the
                // icon width, for example x > 300 - 10 - 24 = 266 on a 300px field.
                if (event.getX() > mSearch.getWidth()
                        - mSearch.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    uscxfRecognizer.getRecognizerData();
                }
                // Returning false leaves focus and the cursor to the EditText's own handling.
                return false;
            }
        });
    }


    private void searchData(){
        // The new count is needed before the reload, because the scroll listener compares offsets
        // with it.
        maxItems = queryCustomeCount(query,isAddTown);
        mCustomerInfo.clear();
        // Only the adapter's check marks are cleared; the stored selection and idList stay, so
        // customers chosen earlier are checked again below.
        adapter.clearSelectedStatus();
        // Reloads from offset firstVisiablePos, which is 0, so a search always starts again at the
        // first page.
        mCustomerInfo = queryCustomer(query,itemsPerPage,firstVisiablePos,null, isAddTown);
        firstVisiablePos = 0;
        // The label shows the stored selection size, which can include customers that the current
        // filter hides.
        mSelectTv.setText("计划客户："+idList.size()+"家");
        adapter.setData(mCustomerInfo);
        for (int i = 0;i<idList.size();i++){
            for (int j = 0;j<mCustomerInfo.size();j++){
                if (idList.get(i).getID().equals(mCustomerInfo.get(j).getID())){
                    adapter.setItemChecked(j,true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts customers that are valid, do not have is_sp equal to '1', and are not in today's
     * ROUTE_DETAILS, narrowed by the search text; it returns 0 when the query returns no cursor.
     */
    public int queryCustomeCount(String queryRestriction, boolean isAddTown) {

        // Escapes the text for SQLite before it is spliced into the LIKE patterns below.
        queryRestriction = StringUtil.sqliteEscape(queryRestriction);
        StringBuilder sql = new StringBuilder()
                .append("SELECT count(ID)  FROM CUSTOMERS T1  " )
                .append(" WHERE T1.VALID=1")
        .append(" AND  T1.is_sp is not '1'");
        //排除今天已在路线中的客户
        sql.append(" and T1.ID not in (select t2.customer_id from  ").append(" ROUTE_DETAILS t2 ").append(" where t2.date=datetime('now','start of day','localtime') )");
        // Empty or null search text adds no condition, so every eligible customer is counted.
        if (!StringUtil.isEmpty(queryRestriction)) {
            sql.append(" And (ADDRESS_LINE LIKE '%" + queryRestriction + "%'");
            sql.append(" OR NAME LIKE '%" + queryRestriction + "%'");
            if (isAddTown) {
                sql.append(" OR CODE LIKE '%" + queryRestriction + "%'");
                // Each subquery maps a region id column to its name in fnd_regions_all, skipping
                // values that are '' or the text 'NULL', so a customer also matches by district,
                // state, city or attribute6 name.
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.DISTRICT" + " AND " + "T1.DISTRICT" + " !=" + "'" + "'" + " AND " + "T1.DISTRICT" + " != " + "'" + "NULL" + "'" + " ) LIKE '%" + queryRestriction + "%'");
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.STATE" + "  AND " + "T1.STATE" + " !=" + "'" + "'" + " AND " + "T1.STATE" + " != " + "'" + "NULL" + "'" + " ) LIKE '%" + queryRestriction + "%'");
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.CITY" + " AND " + "T1.CITY" + " !=" + "'" + "'" + " AND " + "T1.CITY" + " != " + "'" + "NULL" + "'" + ") LIKE '%" + queryRestriction + "%'");
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.attribute6" + " AND " + "T1.attribute6" + " !=" + "'" + "'" + " AND " + "T1.attribute6" + " != " + "'" + "NULL" + "'" + ") LIKE '%" + queryRestriction + "%')");
            } else {
                sql.append(" OR CODE LIKE '%" + queryRestriction + "%')");
            }
        }
        Log.v("DBManager ", "sql = " + sql.toString());
        Cursor cursor = SelberexDBApplication.getDataProvider().query(sql.toString());
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }

    /*
     * 查询客户
     */
    public ArrayList<Customers> queryCustomer(String queryRestriction, int itemsPerPage, int firstVisiablePos, String orderField, boolean isAddTown) {

        // Returns one page of the same filtered set as queryCustomeCount; the two filters must
        // stay identical, or paging stops early or asks for offsets past the data.
        queryRestriction = StringUtil.sqliteEscape(queryRestriction);
        StringBuilder sql = new StringBuilder()
                .append("SELECT distinct ID,CODE,NAME,GUID,ADDRESS_LINE,TELEPHONE,CONTACT_NAME  FROM CUSTOMERS T1  " )
                .append(" WHERE T1.VALID=1")
                .append(" AND  T1.is_sp is not '1'");
        // Customers that already have a ROUTE_DETAILS row for the local start of today are left
        // out.
        sql.append(" and T1.ID not in (select t2.customer_id from  ").append(" ROUTE_DETAILS t2 ").append(" where t2.date=datetime('now','start of day','localtime') )");
        if (!StringUtil.isEmpty(queryRestriction)) {
            sql.append(" And (ADDRESS_LINE LIKE '%" + queryRestriction + "%'");
            sql.append(" OR NAME LIKE '%" + queryRestriction + "%'");
            if (isAddTown) {
                sql.append(" OR CODE LIKE '%" + queryRestriction + "%'");
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.DISTRICT" + " AND " + "T1.DISTRICT" + " !=" + "'" + "'" + " AND " + "T1.DISTRICT" + " != " + "'" + "NULL" + "'" + " ) LIKE '%" + queryRestriction + "%'");
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.STATE" + "  AND " + "T1.STATE" + " !=" + "'" + "'" + " AND " + "T1.STATE" + " != " + "'" + "NULL" + "'" + " ) LIKE '%" + queryRestriction + "%'");
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.CITY" + " AND " + "T1.CITY" + " !=" + "'" + "'" + " AND " + "T1.CITY" + " != " + "'" + "NULL" + "'" + ") LIKE '%" + queryRestriction + "%'");
                sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.attribute6" + " AND " + "T1.attribute6" + " !=" + "'" + "'" + " AND " + "T1.attribute6" + " != " + "'" + "NULL" + "'" + ") LIKE '%" + queryRestriction + "%')");
            } else {
                sql.append(" OR CODE LIKE '%" + queryRestriction + "%')");
            }
        }

        if (orderField != null) {
            sql.append(" ORDER BY " + orderField);
        } else {
            // A fixed order by ID keeps pages from overlapping or skipping rows between queries.
            sql.append(" ORDER BY T1.ID");
        }
        // For example, itemsPerPage 8 and firstVisiablePos 16 return rows 17 to 24 of the ordered
        // set.
        sql.append(" LIMIT " + itemsPerPage);
        sql.append(" OFFSET " + firstVisiablePos);
        Log.v("DBManager ", "sql = " + sql.toString());
        Cursor cursor = SelberexDBApplication.getDataProvider().query(sql.toString());
        ArrayList<Customers> mCustomerInfos = new ArrayList<>();

        // Each row is copied into a new Customers object by DBUtils.setValuesFromCursor, filling
        // the selected columns only.
        while (cursor.moveToNext()) {
            Customers customers = new Customers();
            DBUtils.setValuesFromCursor(cursor, customers);
            mCustomerInfos.add(customers);
        }

        cursor.close();

        return mCustomerInfos;
    }

    @Override
    public void onItemClickChoose(Customers customers) {
        // Reads the adapter's current checked rows after the click.
        mSelectCustomerInfo= adapter.getSelectedItem();
        adapter.notifyDataSetChanged();
        // idList is reread from the common table, so later page loads and the save action use the
        // selection as it stands after this click.
        idList = RouteManagerDB.searchCommonRouteCustomer();

    }

    @Override
    public void setSelectedNum(int count) {
        // The count comes from the adapter.
        mSelectTv.setText("计划客户："+count+"家");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected treats as save.
        MenuItem menuItem = menu.add(0,1,0,"finish");
        menuItem.setTitle(R.string.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A repeated tap inside the fast-click window skips both branches, so a second save cannot
        // run.
        if (AndroidUtils.isFastDoubleClick())
            return super.onOptionsItemSelected(item);
        // Going back empties the common table without writing a plan.
        if (item.getItemId() == R.id.homeAsUp
                || item.getItemId() == android.R.id.home){
            RouteManagerDB.deleteCommon();
            finish();
        }else if (item.getItemId()==1){

            // Every customer of the stored selection is collected, also those on pages not yet
            // scrolled in and those the list query hides.
            List<Customers> selectCustomers = new ArrayList<>();
            for (int i =0;i<idList.size();i++){
                selectCustomers.add(DB_Customers.queryCustomerByID(idList.get(i).getID()));
            }
            // Subscribers get the full list of Customers objects before the database writes below.
            EventBus.getDefault().post(new MessageEvent(selectCustomers));
            // Runs for mNowDate before inisterInfo saves each selected customer for the same date.
            RouteManagerDB.deteleDatePlan(mNowDate);
            inisterInfo(selectCustomers);
            // The table is emptied only after the loop above has copied the IDs out of idList.
            RouteManagerDB.deleteCommon();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer created in initView.
        uscxfRecognizer.cleanRecognizerObject();
    }

    /**
     * Saves one plan row per customer for mNowDate; a null list writes nothing.
     */
    private void inisterInfo(List<Customers> customerInfo){
        if (customerInfo!=null){
            for (Customers cust : customerInfo){
                RouteManagerDB.savePlanRoute(cust.getID(),mNowDate,this);
            }
        }
    }

}
