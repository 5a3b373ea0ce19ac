/*
 * Lets the user pick one common route and apply its customers as the plan for the date passed in
 * "NOW_DATE". All common routes are loaded as groups of an expandable list, and the search field
 * replaces them with the results of RouteManagerDB.fuzzySearch. onGroupExpand collapses every
 * other group and remembers the open route in mSelectData. After each search, that route is
 * expanded again if it is still among the results. Saving takes the adapter's chosen position,
 * deletes that date's plan and saves the chosen route's customers for the date.
 */
package com.selberex.sfamobile.newrouteedit.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.selberex.mobile.util.AndroidUtils;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.newrouteedit.adapter.MyExpandableAdapter;
import com.selberex.sfamobile.newrouteedit.entity.RouteCommon;
import com.selberex.sfamobile.newrouteedit.entity.RouteCommonCustomer;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;

import java.util.ArrayList;
import java.util.List;

public class RouteCommonSelectActivity extends BaseActivity implements TextWatcher
                    , ExpandableListView.OnGroupExpandListener{

    private EditText mSearchEt;
    private ExpandableListView mExpandable;
    /**
     * Routes currently shown; replaced on every search, so group indexes refer to the latest
     * results.
     */
    private List<RouteCommon> mGroupData = new ArrayList<>();
    private List<RouteCommonCustomer> mChildData = new ArrayList<>();
    /**
     * Holds at most the one route most recently expanded.
     */
    private List<RouteCommon> mSelectData = new ArrayList<>();
    private MyExpandableAdapter expandableAdapter;
    private String mSearch;
    /**
     * Plan date from the intent, passed unchanged to the delete and save calls.
     */
    private String mSelectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_common_select);
        setTitle("选择常用路线");
        mSearchEt = findViewById(R.id.et_search_customer);
        mExpandable = findViewById(R.id.expand_list);
        mSelectDate=getIntent().getStringExtra("NOW_DATE");
        mGroupData = RouteManagerDB.searchCommonRouteAll();
        mExpandable.setGroupIndicator(null);
        expandableAdapter = new MyExpandableAdapter(this);
        mExpandable.setAdapter(expandableAdapter);
        expandableAdapter.setData(mGroupData);
        if (mGroupData.size()<=0){
            Toast.makeText(this,"常用线路为空",Toast.LENGTH_SHORT).show();
        }
        mSearchEt.setHint("搜索常用路线名");
        mSearchEt.addTextChangedListener(this);
        mExpandable.setOnGroupExpandListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mSearch = mSearchEt.getText().toString();
        // Each keystroke runs a fresh fuzzy search on the full text.
        mGroupData=RouteManagerDB.fuzzySearch(mSearch);
        expandableAdapter.setData(mGroupData);
        // For the remembered route, its matching group is expanded and every other group
        // collapsed; with nothing remembered, the groups are left as they are.
        for (int m = 0; m < mSelectData.size(); m++) {
            for (int n = 0; n < mGroupData.size(); n++) {
                if (mSelectData.get(m).getId().equals(mGroupData.get(n).getId())) {
                    mExpandable.expandGroup(n);
                }else {
                    mExpandable.collapseGroup(n);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Clearing first, then adding only the expanded index, leaves exactly one route
        // remembered.
        mSelectData.clear();

        //遍历所有Group,将除了点击的groupPosition以外的GroupCollapse
        for (int i = 0; i < mGroupData.size(); i++) {
            if (i != groupPosition) {
                mExpandable.collapseGroup(i);
            }else {
                mSelectData.add(mGroupData.get(i));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST + 0, 0, "finish").setTitle(R.string.action_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(AndroidUtils.isFastDoubleClick()){
            return super.onOptionsItemSelected(item);
        }
        if(item.getItemId() == R.id.homeAsUp||item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId()==(Menu.FIRST + 0)){
            if (saveData()) {
               Toast.makeText(this,"数据保存成功",Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.route_plan_select_common, Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean saveData() {
        // The adapter's position indexes mGroupData as currently filtered; a negative value means
        // no route is chosen.
        int position = expandableAdapter.position;
        // Without a chosen route among the groups shown, the date's plan is kept and nothing saved.
        if (position < 0) {
            return false;
        }
        // The date's plan is deleted first, then the chosen route's customers are saved for it.
        RouteManagerDB.deteleDatePlan(mSelectDate);
        // Only the group at the chosen position is read, and each of its customers is saved for
        // the date through savePlanRoute.
        for (int i = 0; i < mGroupData.size(); i++) {
        if (i == position) {
            for (int j = 0; j <mGroupData.get(i).getRouteCommonCustomers().size(); j++) {
                String id=mGroupData.get(i).getRouteCommonCustomers().get(j).getId();
                RouteManagerDB.savePlanRoute(id,mSelectDate,this);
               }
            }
        }
        return true;
    }
}
