/*
 * Hosts a visit route screen that shows either a route list fragment or a map fragment in one
 * container, and swaps them from the action bar. The fragments push the selected date, plan flag
 * and customer list into it, and the map is always rebuilt from that list. Menu actions open
 * customer creation or route editing; editing is shown only when a per-user database flag allows
 * it, and it opens only when the date check passes. onActivityResult chains photo capture into a
 * photo-type screen and then into the measure list, KPI or visit-back screens. The nested
 * VisitListener handles each customer's popup menu: it builds a short visit code from the plan
 * flag and the visit kind, then starts the matching screen.
 */
package com.selberex.sfamobile.visit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.module.visitlineedit.DBVisitRouteDetails;
import com.selberex.mobile.util.MessageUtils;
import com.selberex.mobile.util.NetUtil;
import com.selberex.mobile.util.SharedPreferenceHelper;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.applymaterial.activity.MaterialCollectActivity;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.customer.CustomerDetailsActivity;
import com.selberex.sfamobile.common.customer.CustomerReviseActivity;
import com.selberex.sfamobile.common.media.camera.PhotoTypeActivity;
import com.selberex.sfamobile.common.widget.LayoutContextMenu;
import com.selberex.sfamobile.visit.activity.frag.VisitLineFragment;
import com.selberex.sfamobile.visit.activity.frag.VisitMapFragment;
import com.selberex.sfamobile.visit.common.CommonVisitAction;

import com.selberex.mobile.util.AndroidUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * description: 访问路线主模块
 */

public class VisitLineActivity extends BaseActivity implements
        VisitLineFragment.OnFragmentInteractionListener {
    /**
     * Compared with a URI's scheme-specific part in onFragmentInteraction to recognise a date
     * update from a fragment.
     */
    public static String ssp_visit_fragment = "visit.fragment";

    /**
     * Request code for the photo-type screen; a successful photo result comes back under this code
     * and is handled by the first branch of onActivityResult.
     */
    protected static final int REQUEST_NO_MEASURELIST = 9;
    protected static final int REQUEST_TAKE_PICUTRE = 10;

    public static final int SEARCH_ONEDAY_CUSTOMER = 0;
    public static final int SEARCH_OTHER_CUSTOMER = 1;
    public static final int SEARCH_ALL_CUSTOMER = 2;

    private Customers selectCustomer;
    private String selectDate;//选择的日期
    /**
     * Set by fragments through setPlan and passed into every VisitMapFragment built by the menu
     * toggle.
     */
    private boolean isPlan;
    /**
     * The fragment currently in the container; the map toggle and onPrepareOptionsMenu both read
     * it to decide which view to show next.
     */
    public Fragment mFragment;
    private FragmentManager fragmentManager;
    private ArrayList<CustomerInfo> mCustomerInfoList;
    private VisitLineFragment mLineFragment;
    private VisitMapFragment mMapFragment;
    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framlayout);
        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        SFAApplication.initModuleName(this, this.getIntent());
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void init() {
        fragmentManager = getSupportFragmentManager();
        // Starts as today with a midnight time appended, so it has the same shape as dates later
        // passed to ComCompute.compareDate and VisitLineEditActivity.
        selectDate = ComCompute.getTodayDate() + " 00:00:00";

        String title = getIntent().getStringExtra("module_name");
        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        // The module_name extra overrides the title; a null or empty extra falls back to the
        // default route title resource.
        if (!StringUtil.isEmpty(title))
            CustomActionBarHelper.setTitle(title, this);
        else
            CustomActionBarHelper.setTitle(R.string.visit_line_title, this);

        // Must come after fragmentManager is assigned above, because changeFragment uses it; the
        // list view is the initial screen.
        mLineFragment = VisitLineFragment.newInstance(null, null);
        changeFragment(mLineFragment);
    }

    /**
     * Fragments supply the customers here; the map fragment is built from this list, which stays
     * null until a fragment calls this.
     */
    public void setCustomerInfoList(ArrayList<CustomerInfo> customerInfos) {
        this.mCustomerInfoList = customerInfos;
    }

    public void setDate(String date) {
        this.selectDate = date;
    }

    private Menu menutmp;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_visit_line, menu);
        menutmp = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeated tap is passed to the superclass without running any action below.
        if (AndroidUtils.isFastDoubleClick()) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.homeAsUp
                || item.getItemId() == android.R.id.home) {
            VisitLineActivity.super.onBackPressed();
        } else if (item.getItemId() == R.id.action_map) {
            // Acts as a toggle: while the map is showing it returns to the list, reusing the
            // existing list fragment or creating one. Otherwise it builds a new map fragment each
            // time from the current customer list and plan flag.
            if (mFragment instanceof VisitMapFragment) {
                if (mLineFragment == null)
                    mLineFragment = VisitLineFragment.newInstance(
                            null, null);
                changeFragment(mLineFragment);
                item.setTitle(R.string.action_viewmap);
                item.setIcon(R.drawable.menu_icon_location);
            } else {
                mMapFragment = new VisitMapFragment(mCustomerInfoList, isPlan, "3901");
                changeFragment(mMapFragment);
                item.setIcon(R.drawable.menu_icon_list);
                item.setTitle(R.string.action_viewlist);
            }
        } else if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(this, CustomerReviseActivity.class);
            // These extras open the customer editor in add mode, marked as coming from this visit
            // module's search.
            intent.putExtra("customer_revise_type", true);
            intent.putExtra("isPoiSearch", "0");//表名是拜访模块搜索添加
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_edit) {//编辑行程
            // If parsing fails, n stays 0, so the check below treats the date as not editable.
            long n = 0;
            try {
                n = ComCompute.compareDate(ComCompute.getTodayDate(),
                        selectDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Editing opens only when compareDate returns more than 1. For example, n = 0 or 1
            // shows the toast and returns false without reaching the superclass, while n = 2
            // starts VisitLineEditActivity with the current selectDate.
            if (n <= 1) {// 天数相差大于1时候才可以编辑
                this.showToast(R.string.visit_line_date);
                return false;
            }
            Intent intent = new Intent(this, VisitLineEditActivity.class);
            intent.putExtra("selectdate", selectDate);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 编辑的显示问题
        MenuItem editItem = menu.findItem(R.id.action_edit);
        String userId = SFAApplication.getUser_2().getUserID();
        // The database flag is read on every menu preparation, so a change to the route-edit
        // permission shows up the next time the menu is invalidated.
        String isShowLine1 = DBVisitRouteDetails.selectModifyRouteEdit(userId);

        // Only the exact string "1" shows the edit item; null or any other value hides it.
        if ("1".equals(isShowLine1)) {
            editItem.setVisible(true);
        } else {
            editItem.setVisible(false);
        }

        // Re-syncs the toggle's icon and title with the visible fragment; this is what corrects
        // the item after VisitListener swaps in a map and calls invalidateOptionsMenu.
        if (mFragment instanceof VisitMapFragment) {
            MenuItem item=menu.findItem(R.id.action_map);
            item.setIcon(R.drawable.supervision_route_list);
            item.setTitle(R.string.action_viewlist);
        } else {
            MenuItem item=menu.findItem(R.id.action_map);
            item.setIcon(R.drawable.menu_icon_location);
            item.setTitle(R.string.action_viewmap);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void changeFragment(Fragment fragment) {
        mFragment = fragment;
        // replace keeps a single fragment in the container; commit is asynchronous, so the new
        // fragment is attached after this method returns.
        fragmentManager.beginTransaction().replace(R.id.rcl_container, mFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_TAKE_PICUTRE) {
            // A visit model of '3' means the photo was taken inside a visit, so the user is sent
            // back to the visit entry screen as an abnormal visit. Otherwise the measure list is
            // started.
            if ((CallProcessControl.getCallModel() != null)
                    && (CallProcessControl.getCallModel().getVisitModel() == '3')) {// 是拜访模块过来的。
                Intent intentBack = new Intent(VisitLineActivity.this, VisitBackNewActivity.class);
                intentBack.putExtra("back", 1);
                intentBack.putExtra("normal", false);// 非正常拜访
                startActivity(intentBack);// 回到拜访进入界面
            } else {// 非拜访模块中，直接进入拜访模块中。
                CommonVisitAction.startMeasureList(VisitLineActivity.this);
            }
        } else if ((requestCode == REQUEST_NO_MEASURELIST)
                && resultCode == 22) {// 如果已经选择是拜访KPI，则在进入拜访KPI
            CommonVisitAction.startKPI(this);
        } else if ((requestCode == REQUEST_NO_MEASURELIST)
                && (resultCode == Activity.RESULT_OK)) {
            Intent intentBack = new Intent(VisitLineActivity.this, VisitBackNewActivity.class);
            intentBack.putExtra("back", 1);
            intentBack.putExtra("normal", false);// 非正常拜访
            startActivity(intentBack);// 回到拜访进入界面
        } else if (requestCode == CommonVisitAction.REQUEST_TAKE_PICTURE) {
            if (data != null) {
                // The copy keeps the returned action, URI and extras; setClass then retargets it
                // to the photo-type screen.
                Intent intent = new Intent(data);
                intent.setClass(this, PhotoTypeActivity.class);
                Bundle b = data.getExtras();
                if (b != null) {
                    intent.putExtras(b);// 加入新的bundle
                }
                super.startActivityForResult(intent, REQUEST_TAKE_PICUTRE);
            }
        }
    }


    public boolean isPlan() {
        return isPlan;
    }

    public void setPlan(boolean isPlan) {
        this.isPlan = isPlan;
    }

    public String getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public Customers getSelectCustomer() {
        return selectCustomer;
    }

    public void setSelectCustomer(Customers selectCustomer) {
        this.selectCustomer = selectCustomer;
    }

    public ArrayList<CustomerInfo> getmCustomerInfoList() {
        return mCustomerInfoList;
    }

    public VisitLineFragment getmLineFragment() {
        return mLineFragment;
    }

    public void setmLineFragment(VisitLineFragment mLineFragment) {
        this.mLineFragment = mLineFragment;
    }

    public MenuItem getItem() {
        return item;
    }



    /**
     * The popup menu listener for one customer row. The navigation case casts mActivity to
     * VisitLineActivity, so that option needs this activity as its host.
     */
    public static class VisitListener implements View.OnClickListener {
    private CustomerInfo customerInfo;
    private Customers customer=null;
    private LayoutContextMenu mPw;
    private Activity mActivity;
    private boolean isPlan;
    private StringBuilder sb;
    private String funcType;

    public VisitListener(CustomerInfo customerInfo, LayoutContextMenu pw, Activity activity,
                         boolean isPlan, String funcType) {
        this.customerInfo = customerInfo;
        sb = new StringBuilder();
        if (this.customerInfo.isInPlan())// 客户是否在计划中
            sb.append(0);
        else
            // 不是计划内客户
            sb.append(1);

        // The full customer record is looked up once, at construction, and reused by every visit
        // start and by the failure screen.
        customer = DB_Customers.queryCustomerByID(this.customerInfo.getCustomerId());
        mPw = pw;
        mActivity = activity;
        this.isPlan = isPlan;
        this.funcType = funcType;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before any action, so it does not stay on screen behind the screen
        // that opens next.
        if (mPw != null) {
            mPw.dismiss();
        }

        // Rebuilt on every click, so repeated clicks do not pile up digits. The first digit is 0
        // for an in-plan customer and 1 otherwise, and the case appends the visit kind. For
        // example, a phone visit to an in-plan customer gives "02".
        sb = new StringBuilder();
        if (this.customerInfo.isInPlan())// 客户是否在计划中
            sb.append(0);
        else
            // 不是计划内客户
            sb.append(1);

        switch (v.getId()) {
            case R.id.visitline_prop_detail:// 详情
                Intent intent = new Intent(mActivity,
                        CustomerDetailsActivity.class);
                // The customer id string is parsed as a long; a null or non-numeric id throws
                // here.
                intent.putExtra("select_customer_id",Long.parseLong(customerInfo.getCustomerId()));
                mActivity.startActivity(intent);
                break;
            case R.id.visitline_prop_normal:// 正常拜访
                sb.append(1);
                boolean networkStatus = NetUtil.isNetworkConnected(mActivity);
                // When offline, only the first click shows a network toast and stores "1" under
                // gps_tips/isReminded; that click breaks without starting the visit. Later offline
                // clicks find the flag and go on to start the visit.
                if (!networkStatus) {
                    String isReminded = SharedPreferenceHelper.getSingleStringValue(mActivity, "gps_tips", "isReminded");
                    if (!"1".equals(isReminded)) {
                        SharedPreferenceHelper.saveSingleValue(mActivity, "gps_tips", "isReminded", "1");
                        MessageUtils.showToastLong(mActivity.getResources().getString(R.string.Network_is_not_connected));
                        break;
                    }
                }

                CommonVisitAction.startVisit(sb.toString(), customer, isPlan, mActivity, funcType);
                break;
            case R.id.key_information: //客户关键信息
                Intent mIntent = new Intent(mActivity, KeyMessageActivity.class);
                mIntent.putExtra("key_customer_id",
                        Long.parseLong(customerInfo.getCustomerId()));
                mIntent.putExtra("key_customer_name", customerInfo.getCustomerName());
                mActivity.startActivity(mIntent);
                break;
            case R.id.visitline_prop_call:// 电话拜访
                sb.append(2);
                CommonVisitAction.startVisit(sb.toString(), customer, isPlan, mActivity, funcType);
                break;
            case R.id.visitline_prop_unnormal:// 非正常拜访
                sb.append(3);
                CommonVisitAction.startVisit(sb.toString(), customer, isPlan, mActivity, funcType);
                break;
            case R.id.visitline_prop_navigation:// 导航
                // The user picks a navigation option from a resource array; its index is passed on
                // to the map fragment.
                String[] items = mActivity.getResources().getStringArray(R.array.supervision_route_naviga);
                new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // A fresh map is built from the host activity's customer list, with this
                        // listener's own plan flag and function type, then told which customer and
                        // option to navigate with.
                        VisitMapFragment mMapFragment = new VisitMapFragment(((VisitLineActivity) mActivity).getmCustomerInfoList(), isPlan, funcType);

                        mMapFragment.setNavigateInfo(customerInfo, arg1);
                        ((VisitLineActivity) mActivity).changeFragment(mMapFragment);
                        // The host's item may be null, so the null check is needed;
                        // invalidateOptionsMenu then lets onPrepareOptionsMenu set the list icon
                        // and title for the map view.
                        if (((VisitLineActivity) mActivity).getItem() != null) {
                            ((VisitLineActivity) mActivity).getItem().setTitle(R.string.action_viewlist).setIcon(R.drawable.supervision_route_list);
                        }
                        ((VisitLineActivity) mActivity).invalidateOptionsMenu();


                    }
                }).create().show();


                break;
            case R.id.visitline_prop_material:// 申请物料
                Intent intents = new Intent(mActivity, MaterialCollectActivity.class);
                // 获取客户id
                intents.putExtra("cust_id", customerInfo.getCustomerId());
                mActivity.startActivity(intents);
                break;
            case R.id.visitline_prop_faild: // 拜访失败
                Intent intentFaild = new Intent(mActivity, VisitFaildActivity.class);
                // The failure screen receives the Customers object fetched in the constructor, not
                // just the id.
                intentFaild.putExtra("visit_fiald_customer", customer);
                mActivity.startActivity(intentFaild);
                break;

            default:
                break;
        }
    }
}

    /**
     * Fragments report a date change with a URI such as x:visit.fragment#D, which sets selectDate
     * to D. A null URI or any other scheme-specific part leaves the date unchanged; a matching URI
     * with no fragment part sets selectDate to null.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        if(uri != null){
            String ssp = uri.getSchemeSpecificPart();
            if(ssp_visit_fragment.equals(ssp)){
                selectDate = uri.getFragment();
            }
        }
    }
}
