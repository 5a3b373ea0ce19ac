/*
 * Lets the user edit one common route: rename it and change which customers belong to it. onCreate
 * empties a selection table through RouteManagerDB and fills it with the route's current customer
 * IDs. onItemClickChoose reads that table back into idList, which drives the check marks and is
 * what saveData compares. Customers come from the CUSTOMERS table in pages of 8, filtered by the
 * search text and, when the township profile is on, by region names. More pages are appended
 * whenever scrolling stops. Saving renames the route if its name changed, removes stored customers
 * no longer selected, adds selected ones not yet stored, then empties the selection table.
 */
package com.selberex.sfamobile.newrouteedit.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.Toast;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.media.audio.USCXFRecognizer;
import com.selberex.sfamobile.newrouteedit.adapter.CustomerRecyclerViewAdapter;
import com.selberex.sfamobile.newrouteedit.entity.CommonRouteCustomer;
import com.selberex.sfamobile.newrouteedit.entity.RouteCommon;
import com.selberex.sfamobile.newrouteedit.entity.RouteCommonCustomer;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's click listener, so each selection change refreshes idList and the
 * count label.
 */
public class RouteCommonEditActivity extends BaseActivity implements CustomerRecyclerViewAdapter.ItemClickListener {


  private EditText mCommonEt;
  private String commonId;
  private EditText mSearch;
  private TextView mCustomerNum;
  private RecyclerView mRecyclerView_edit;
  /**
   * Routes matching commonId; renaming and saving read only element 0, so at least one route must
   * be found.
   */
  private List<RouteCommon> routeCommonList = new ArrayList<>();
  private CustomerRecyclerViewAdapter adapter;
  private ArrayList<Customers> mCustomerInfo;
  private String query = null;
  private List<Customers> mSelectCustomerInfo = new ArrayList<>();
  private List<Customers> mNoSelectCustomer = new ArrayList<>();
  private List<Customers> selectCustomerAll = new ArrayList<>();
  /**
   * Selected customer IDs as read from the selection table; each loaded page is matched against it
   * to set check marks.
   */
  private List<CommonRouteCustomer> idList = new ArrayList<>();
  private boolean isAddTown = false;
  /**
   * Total customers matching the current query; paging stops once a page's offset reaches it.
   */
  private int maxItems = 0;
  private int firstVisiablePos = 0;
  private int itemsVisiable = 0;
  private int itemsPerPage = 8;
  /**
   * Index of the last page requested; page k starts at offset k * itemsPerPage.
   */
  private int num = 0;
  private int mSelectNum = 0;
  /**
   * Stays null until the name field changes; saveData renames only when it is non-null and differs
   * from routeName.
   */
  private String updateCommonRouteName;
  private String routeName="";
  private USCXFRecognizer uscxfRecognizer;
  private List<String> customersBefore = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_route_common_edit);
    setTitle("路线名称");
    Intent intent = getIntent();
    if (intent != null) {
      commonId = intent.getStringExtra("COMMONID");
    }
    //点编辑的时候把DB中客户ID加到表中

    RouteManagerDB.deleteCommon();
      //查询commonID查询通用路线
    routeCommonList = RouteManagerDB.searchCommonRouteAllForId(commonId);
    for (int i = 0; i < routeCommonList.size(); i++) {

        //获取这条通用路线下边的customer_id,并存到表中
      for (int k = 0; k < routeCommonList.get(i).getRouteCommonCustomers().size(); k++) {
        String customersId = routeCommonList.get(i).getRouteCommonCustomers().get(k).getId();
        // Every customer of every matching route is stored, so the selection starts equal to the
        // route's current members.
        RouteManagerDB.insertSelectCustomer(customersId);
      }
    }
    //查询是否启用乡镇搜索
    String sql = "select value from fnd_system_profile where profile_name=? and valid= ? ";
    String type = SFAApplication.getDataProvider()
        .executeScalar(sql, new String[]{"Whether_Township", "1"});
    // Only a returned value of "-1" turns township search off; any other returned value turns it
    // on.
    if ("-1".equals(type)) {
      isAddTown = false;
    }else{
      isAddTown = true;
    }

    initCommonEditView();
  }


  private void initCommonEditView() {
    mCommonEt = findViewById(R.id.common_route_et);
    mSearch = findViewById(R.id.et_search_customer);
    mCustomerNum = findViewById(R.id.route_manager_add_customer);
    mRecyclerView_edit = findViewById(R.id.recyclerView_edit);
    //总共的customer
    maxItems = queryCustomeCount(query,isAddTown);
    //所有的customer,默认8条不带重点客户
    mCustomerInfo = queryCustomer(query, itemsPerPage, firstVisiablePos, null,isAddTown);
    //展示列表
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView_edit.setLayoutManager(linearLayoutManager);
    adapter = new CustomerRecyclerViewAdapter(this);
    mRecyclerView_edit.setAdapter(adapter);
    adapter.setItemClickListener(this);
    adapter.setData(mCustomerInfo);
    //查找所有客户点数
    idList = RouteManagerDB.searchCommonRouteCustomer();
    // The label is set only when something is selected; with an empty selection the layout's own
    // text stays.
    if (idList.size() > 0) {
      mCustomerNum.setText("计划客户：" + idList.size() + "家");
    }
    //编辑的时候，把原来的路线加上勾
    for (int i = 0; i < idList.size(); i++) {
      for (int j = 0; j < mCustomerInfo.size(); j++) {
        if (idList.get(i).getID().equals(mCustomerInfo.get(j).getID())) {
          adapter.setItemChecked(j, true);
        }
      }
    }
    //点编辑线路信息
    if (routeCommonList.size() > 0) {
      routeName = routeCommonList.get(0).getDescription();
    }
    mCommonEt.setText(routeName);
    //编辑线路名字
    mCommonEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateCommonRouteName = mCommonEt.getText().toString();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    //搜索功能
    mSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        query = mSearch.getText().toString();
        // Every change of the search resets the page counter, so the next idle scroll fetches
        // offset 8 of the newly filtered list.
        num = 0;
        searchData();

      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    //点击语音识别
     uscxfRecognizer = new USCXFRecognizer(RouteCommonEditActivity.this,mSearch);
    mSearch.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right-hand compound drawable. A release whose x lies within that
        // drawable's width of the right padding edge starts voice input. For example, with width
        // 600, padding 20 and a 48-wide icon, any x above 532 counts. Returning false lets the
        // EditText still handle the touch.
        Drawable drawable=mSearch.getCompoundDrawables()[2];
        if(drawable==null)return false;
        if(event.getAction()!=MotionEvent.ACTION_UP)return false;
        if (event.getX()> mSearch.getWidth()
            - mSearch.getPaddingRight()
            - drawable.getIntrinsicWidth()){
          uscxfRecognizer.getRecognizerData();
        }
        return false;
      }
    });

    //加载更多
    mRecyclerView_edit.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Each settled scroll asks for the next page. With maxItems 20: num 1 loads offset 8 (rows
        // 8–15), num 2 loads offset 16 (rows 16–19), and num 3 gives offset 24, which is not below
        // 20, so nothing is queried.
        if (newState == recyclerView.SCROLL_STATE_IDLE) {

          num++;
          int firstPos = num * itemsPerPage;
          if (firstPos < maxItems) {
            List<Customers> newCustomers = queryCustomer(query, itemsPerPage, firstPos, null,isAddTown);
            if (newCustomers != null && newCustomers.size() > 0) {
              mCustomerInfo.addAll(newCustomers);
              adapter.setData(mCustomerInfo);
              // Check marks are reapplied over the whole accumulated list, not only over the new
              // page.
              for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < mCustomerInfo.size(); j++) {
                  if (idList.get(i).getID().equals(mCustomerInfo.get(j).getID())) {
                    adapter.setItemChecked(j, true);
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the recognizer created in initCommonEditView.
    uscxfRecognizer.cleanRecognizerObject();
  }

  /**
   * 搜索框有listener事件
   */
  private void searchData() {
    maxItems = queryCustomeCount(query, isAddTown);
    mCustomerInfo.clear();
    adapter.clearSelectedStatus();
    mCustomerInfo = queryCustomer(query, itemsPerPage, firstVisiablePos, null, isAddTown);
    firstVisiablePos = 0;
    mCustomerNum.setText("计划客户：" + idList.size() + "家");
    adapter.setData(mCustomerInfo);
    for (int i = 0; i < idList.size(); i++) {
      for (int j = 0; j < mCustomerInfo.size(); j++) {
        if (idList.get(i).getID().equals(mCustomerInfo.get(j).getID())) {
          adapter.setItemChecked(j, true);
        }
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * 查询符合条件客户数，排除重点客户
   */
  public int queryCustomeCount(String search,boolean isAddTown) {
    String query = StringUtil.sqliteEscape(search);
    StringBuilder sql = new StringBuilder("SELECT count(ID)  FROM CUSTOMERS T1   WHERE T1.VALID=1 AND  T1.is_sp is not '1'");
    sql.append(" and T1.ID not in (select t2.customer_id from  ");
    sql.append(" ROUTE_DETAILS t2 ");
    sql.append(" where t2.date=datetime('now','start of day','localtime') )");
    if (!StringUtil.isEmpty(query)) {
      sql.append(" And (ADDRESS_LINE LIKE '%" + query + "%'");
      sql.append(" OR NAME LIKE '%" + query + "%'");
      if (isAddTown){
      sql.append(" OR CODE LIKE '%" + query + "%'");
      // Each region subquery resolves the name from the region id and skips ids that are blank or
      // the literal text 'NULL'.
      sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.DISTRICT AND T1.DISTRICT !='' AND T1.DISTRICT != 'NULL' ) LIKE '%" + query + "%'");
      sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.STATE  AND T1.STATE !='' AND T1.STATE != 'NULL' ) LIKE '%" + query + "%'");
      sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.CITY AND T1.CITY !='' AND T1.CITY != 'NULL') LIKE '%" + query + "%'");
      sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.attribute6 AND T1.attribute6 !='' AND T1.attribute6 != 'NULL') LIKE '%" + query + "%')");
      }else{
      sql.append(" OR CODE LIKE '%" + query + "%')");
      }
    }
    Log.v("DBManager ", "sql = " + sql.toString());
    Cursor c = SelberexDBApplication.getDataProvider().query(sql.toString());
    int result = 0;
    if (null != c) {
      if (c.moveToFirst()) {
        result = c.getInt(0);
      }
      c.close();
    }
    return result;
  }

  /**
   * 查询所有客户信息
   */
  public ArrayList<Customers> queryCustomer(String search, int limit, int offset, String orderByField, boolean isAddTown) {
    String query = StringUtil.sqliteEscape(search);
    StringBuilder sql = new StringBuilder("SELECT distinct ID,CODE,NAME,GUID,ADDRESS_LINE,TELEPHONE,CONTACT_NAME  " +
        "FROM CUSTOMERS T1   WHERE T1.VALID=1 AND  T1.is_sp is not '1'");
    sql.append(" and T1.ID not in (select t2.customer_id from  ");
    sql.append(" ROUTE_DETAILS t2 ");
    sql.append(" where t2.date=datetime('now','start of day','localtime') )");
    if (!StringUtil.isEmpty(query)) {
      sql.append(" And (ADDRESS_LINE LIKE '%" + query + "%'");
      sql.append(" OR NAME LIKE '%" + query + "%'");
      if (isAddTown){
        sql.append(" OR CODE LIKE '%" + query + "%'");
        sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.DISTRICT AND T1.DISTRICT !='' AND T1.DISTRICT != 'NULL' ) LIKE '%" + query + "%'");
        sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.STATE  AND T1.STATE !='' AND T1.STATE != 'NULL' ) LIKE '%" + query + "%'");
        sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.CITY AND T1.CITY !='' AND T1.CITY != 'NULL') LIKE '%" + query + "%'");
        sql.append(" OR (select f.Region_name  FROM fnd_regions_all f WHERE f.Region_id = T1.attribute6 AND T1.attribute6 !='' AND T1.attribute6 != 'NULL') LIKE '%" + query + "%')");
      }else{
        sql.append(" OR CODE LIKE '%" + query + "%')");
      }
    }
    if (orderByField != null) {
      sql.append(" ORDER BY " + orderByField);
    } else {
      sql.append(" ORDER BY T1.ID");
    }
    sql.append(" LIMIT " + limit);
    sql.append(" OFFSET " + offset);
    Log.v("DBManager ", "sql = " + sql.toString());
    Cursor cursor = SelberexDBApplication.getDataProvider().query(sql.toString());
    ArrayList<Customers> mCustomerInfos = new ArrayList<Customers>();
    while (cursor.moveToNext()) {
      Customers temp = new Customers();
      // Fills a new Customers from the current cursor row.
      DBUtils.setValuesFromCursor(cursor, temp);
      mCustomerInfos.add(temp);
    }
    cursor.close();
    return mCustomerInfos;
  }

  @Override
  public void onItemClickChoose(Customers customers) {
    mSelectCustomerInfo = adapter.getSelectedItem();
    mNoSelectCustomer = adapter.getNoSelectedItem();
    adapter.notifyDataSetChanged();
    //查询点那些id
    idList = RouteManagerDB.searchCommonRouteCustomer();
  }

  @Override
  public void setSelectedNum(int number) {
    mCustomerNum.setText("计划客户：" + number + "家");
  }


  /**
   * Order matters: rename, delete, add, then empty the selection table. Example: stored {A,B,C}
   * and selected {B,D} deletes A and C and adds D. It reads routeCommonList element 0 throughout,
   * so the route must have been found in onCreate.
   */
  private void saveData() {
    //1.如果修改了路线名，就更新路线名
    if (updateCommonRouteName != null) {
      if (!updateCommonRouteName.equals(routeName)){
      String id = routeCommonList.get(0).getId();
      RouteManagerDB.updateCommonRoute(id, updateCommonRouteName);
      Toast.makeText(this,"线路名修改成功",Toast.LENGTH_SHORT).show();
      }
    }
    //2.删除比对表删除的点
      List<String> custoerIdList = RouteManagerDB.getRouteIdSearch(routeCommonList.get(0).getId());
      // Stored customers of the route that are absent from the selection are removed, all of them
      // when nothing is selected.
      for (int i = 0; i < custoerIdList.size(); i++) {
          boolean kept = false;
          for (int j = 0; j < idList.size(); j++) {
              if (custoerIdList.get(i).equals(idList.get(j).getID())) {
                  kept = true;
                  break;
              }
          }
          if (!kept) {
              RouteManagerDB.planDeleteCommonRoute(custoerIdList.get(i), routeCommonList.get(0).getId());
          }
      }
      //比对表变化的点、增加数据
      for (int i = 0; i < idList.size(); i++) {//比对表的id已包含在通用路线中则跳过，不包含则添加
          boolean exists = false;
          // Membership is checked against the customer list loaded in onCreate, not against
          // custoerIdList.
          for (int k = 0; k < routeCommonList.get(0).getRouteCommonCustomers().size(); k++) {
              if (idList.get(i).getID().equals(routeCommonList.get(0).getRouteCommonCustomers().get(k).getId())) {
                  exists = true;
                  break;
              }
          }
          if (!exists) {
              // A new detail row records the current user's ID and person ID, and uses the route's
              // ID as its guid.
              String userId = SFAApplication.getUser_2().getUserID();
              String personId = SFAApplication.getUser_2().getPersonID();
              String guid = routeCommonList.get(0).getId();
              RouteManagerDB.addRouteCommonDetails(userId, idList.get(i).getID(), guid, personId);
          }
      }
      // The selection table is cleared after the save.
      RouteManagerDB.deleteCommon();
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, Menu.FIRST + 0, 0, "finish").setTitle(R.string.action_save)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // A second tap too soon after the first is ignored and falls through to the default handling.
    if (AndroidUtils.isFastDoubleClick()) {
      return super.onOptionsItemSelected(item);
    }
    if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
      finish();
    } else if (item.getItemId() == (Menu.FIRST + 0)) {
      // The save has no failure path, so the success toast and finish always follow it.
      saveData();
      Toast.makeText(this, "数据保存成功", Toast.LENGTH_SHORT).show();
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

}
