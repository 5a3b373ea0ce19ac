/*
 * Drives the delivery-sales visit route screen: a planned shipment must be selected and in a
 * usable state before the screen builds, and otherwise a dialog or toast ends it. Once built, it
 * shows the customer list fragment in one container, which can be swapped for a map fragment. For
 * each customer row, a DsdVisitListener answers the pop-up menu: it opens detail, material,
 * receivables or key-information screens, starts a normal, check or failed visit, or runs route
 * navigation. Navigation either gets one Baidu location fix and hands it to the Baidu map app, or
 * falls back to the in-app map fragment. Visit flows report back through onActivityResult.
 */
package com.selberex.sfamobile.dsd.visit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.entity.table.VISITS;
import com.selberex.mobile.gps.utils.GpsUtils;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.applymaterial.activity.MaterialCollectActivity;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.customer.CustomerDetailsActivity;
import com.selberex.sfamobile.common.customer.CustomerReviseActivity;
import com.selberex.sfamobile.common.widget.LayoutContextMenu;
import com.selberex.sfamobile.dsd.common.DSDCommonVisitAction;
import com.selberex.sfamobile.dsd.entity.DsdCustomerInfo;
import com.selberex.sfamobile.dsd.inventery.activity.DSDShipmentPlanActivity;
import com.selberex.sfamobile.dsd.visit.fragment.DsdVIsitLineFrament;
import com.selberex.sfamobile.dsd.visit.fragment.DsdVisitMapFrament;
import com.selberex.sfamobile.visit.activity.KeyMessageActivity;
import com.selberex.sfamobile.visit.activity.VisitBackNewActivity;
import com.selberex.sfamobile.visit.activity.VisitFaildActivity;
import com.selberex.sfamobile.visit.activity.VisitLineActivity;

import com.selberex.mobile.util.AndroidUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class DsdVisitLineActivity extends BaseActivity implements DsdVIsitLineFrament.OnFragmentInteractionListener {
    /**
     * Created lazily the first time navigation needs it, then reused across taps. onPause stops
     * it.
     */
    private LocationClient mLocationClient;
    /**
     * The fragment most recently placed in R.id.dsd_container by changeFragment.
     */
    public Fragment mFragment;
    /**
     * setCustomerInfoList assigns this field and mCustomerInfoList the same list reference.
     */
    public ArrayList<DsdCustomerInfo> mDsdInfoList;
    public ArrayList<DsdCustomerInfo> mCustomerInfoList;
    /**
     * Starts as midnight of today in init. It is replaced later by setDate or by a matching URI in
     * onFragmentInteraction.
     */
    private String selectDate;
    private MenuItem item;
    private BDLocation mLocation;
    private DsdVisitMapFrament mMapFragment;
    /**
     * Request codes matched in onActivityResult. Each result is acted on only when it comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_NO_MEASURELIST = 9;
    private static final int REQUEST_TAKE_PICUTRE = 10;
    /**
     * 查询条件：今日待访
     */
    public static final int SEARCH_ONEDAY_CUSTOMER = 0;
    /**
     * 查询条件：其他待访
     */
    public static final int SEARCH_OTHER_CUSTOMER = 1;
    /**
     * 查询条件：所有待访
     */
    public static final int SEARCH_ALL_CUSTOMER = 2;
    /**
     * The list fragment created in init. It is the first fragment shown in the container.
     */
    private DsdVIsitLineFrament mLineFragment;
    /**
     * Written by DsdVisitListener.onClick from the tapped customer before each menu action, so it
     * holds the most recent tap's plan flag.
     */
    private boolean isPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsd_activity_visit_frament_layout);

        // With no current plan, the screen shows a toast and closes. A status of 5801 or 5803
        // shows a non-cancelable dialog instead of building the screen. Every other status runs
        // init.
        if (SFAApplication.getNowPlan() != null) {
            if (SFAApplication.getNowPlan().getStatus() == 5801) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.GENERAL_TIP).setMessage(R.string.dsd_toast_unstart_plan)
                        .setCancelable(false)
                        .setPositiveButton(R.string.GENERAL_CONFIRM,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirm leads to the shipment plan screen and closes
                                        // this one, so a confirmed choice never returns here.
                                        Intent intent = new Intent(DsdVisitLineActivity.this, DSDShipmentPlanActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton(R.string.GENERAL_CANCEL,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the screen. init has not run, so no fragment was
                                // ever added.
                                finish();
                            }
                        });
                builder.create().show();
            } else if (SFAApplication.getNowPlan().getStatus() == 5803) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.GENERAL_TIP).setCancelable(false)
                        .setMessage(R.string.dsd_toast_stop_plan).setPositiveButton(
                        R.string.GENERAL_CONFIRM,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(DsdVisitLineActivity.this, DSDShipmentPlanActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton(R.string.GENERAL_CANCEL,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                builder.create().show();
            } else {
                // initModuleName must run before init, which reads the "module_name" extra from
                // the same intent.
                SFAApplication.initModuleName(this, getIntent());
                init();
            }
        } else {
            Toast.makeText(this, R.string.dsd_toast_unselected_plan, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    private void init() {

        // Builds a day-start timestamp. For example, a today value of D gives "D 00:00:00".
        selectDate = ComCompute.getTodayDate() + " 00:00:00";

        String title = getIntent().getStringExtra("module_name");
        CustomActionBarHelper.initCustomActionBar(this,
                getSupportActionBar());
        // A non-empty module name from the intent becomes the title. Otherwise the default
        // delivery-sales title is used.
        if (!StringUtil.isEmpty(title)) {
            CustomActionBarHelper.setTitle(title, this);
        } else {
            CustomActionBarHelper.setTitle(R.string.dsd_delivery_sales_title, this);
        }

        // Both newInstance arguments are null, so the fragment starts without parameters.
        mLineFragment = DsdVIsitLineFrament.newInstance(null, null);

        changeFragment(mLineFragment);
    }

    /**
     * Both list fields end up pointing at the same list. The map fragment built during navigation
     * receives it through mCustomerInfoList.
     */
    public void setCustomerInfoList(ArrayList<DsdCustomerInfo> customerInfos) {
        mDsdInfoList = customerInfos;
        mCustomerInfoList = customerInfos;
    }

    public void setDate(String date) {
        this.selectDate = date;
    }

    /**
     * Stores the location for this activity. Navigation in this file uses its own fresh fix
     * instead of this field.
     */
    public void setLocation(BDLocation location) {
        this.mLocation = location;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The location client exists only after a navigation choice, hence the null check.
        // Stopping it here keeps fixes from continuing while the screen is not in front.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * replace removes whatever fragment is in R.id.dsd_container, so only one of the list and map
     * fragments is attached at a time. commit is asynchronous, so the swap happens on a later
     * main-thread pass.
     */
    public void changeFragment(Fragment fragment) {
        mFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.dsd_container, mFragment).commit();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 添加访客户菜单
        menu.add(0, 1, 0, "add").setIcon(R.drawable.menu_icon_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The menu item id 1 added above is the id onOptionsItemSelected tests to open the
        // add-customer screen.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = true;

        // When a rapid second tap is detected, the item skips this screen's handling and goes
        // straight to the superclass.
        if (AndroidUtils.isFastDoubleClick()) {
            rtn = super.onOptionsItemSelected(item);
        } else {
            if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
                // The home/up button acts like Back, and the superclass still sees the item
                // afterwards.
                super.onBackPressed();
                rtn = super.onOptionsItemSelected(item);
            } else if (item.getItemId() == 1) {
                // Both boolean extras are set true, which opens the customer form in its DSD add
                // mode.
                Intent intent = new Intent(this, CustomerReviseActivity.class);
                intent.putExtra("customer_revise_type", true);
                intent.putExtra("customer_revise_type_dsd", true);
                startActivity(intent);
            } else {
                rtn = super.onOptionsItemSelected(item);
            }
        }
        return rtn;
    }


    /**
     * Returns a new listener on every call, so the per-listener state (the visit-type builder and
     * the one-launch navigation flag) is never shared between rows.
     */
    public DsdVisitListener getListener(DsdCustomerInfo customerInfo, VISITS visit, LayoutContextMenu pw) {

        return new DsdVisitListener(customerInfo, pw);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a RESULT_OK from the picture request, the visit model decides what comes next.
        // Model '3' goes to the visit-back screen, and any other model opens the DSD task list for
        // the selected customer.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PICUTRE) {
            // Reloads the selected customer from the database by id. Only the task-list branch
            // uses the record.
            Customers customer = DB_Customers.queryCustomerByID(CallProcessControl.getSelectCustomer().getID());
            if (CallProcessControl.getCallModel().getVisitModel() == '3') {
                Intent intentBack = new Intent(this, VisitBackNewActivity.class);
                intentBack.putExtra("back", 1);
                intentBack.putExtra("normal", false);
                startActivity(intentBack);
            } else {
                DSDCommonVisitAction.startDSDTaskList(this, customer);
            }
        } else if (requestCode == REQUEST_NO_MEASURELIST && resultCode == Activity.RESULT_OK) {
            // Uses the same extras as the '3' branch above: back = 1, normal = false.
            Intent intentBack = new Intent(this, VisitBackNewActivity.class);
            intentBack.putExtra("back", 1);
            intentBack.putExtra("normal", false);
            startActivity(intentBack);
        }
    }


    /**
     * Handles every item of one customer's pop-up menu, dispatching on the clicked view id. It
     * also owns the navigation flow for that customer.
     */
    public class DsdVisitListener implements View.OnClickListener {
        private Customers customer = null;
        private DsdCustomerInfo customerInfo;
        /**
         * Once set true, startNaviPara launches no further navigation intents from this listener
         * instance.
         */
        private boolean isFristIntent = false;
        private LayoutContextMenu mPw;
        /**
         * 导航定位时的进度框
         */
        private ProgressDialog mProgressDialog;
        /**
         * 存储拜访类型
         */
        private StringBuilder sb;

        /**
         * The Customers record is read from the database once, here, by the info's customer id.
         * Visit and failed-visit actions use this record, even if it changed after construction.
         */
        public DsdVisitListener(DsdCustomerInfo customerInfo, LayoutContextMenu pw) {
            super();
            this.customerInfo = customerInfo;
            this.customer = DB_Customers.queryCustomerByID(customerInfo.getCustomerId());
            this.mPw = pw;
        }

        @Override
        public void onClick(View v) {
            // Closes the pop-up menu before acting, so it is not left over the screen that opens
            // next.
            if (mPw != null) {
                mPw.dismiss();
            }
            // Rebuilt on each click. The first digit marks the visit as inside the plan (0) or
            // outside it (1).
            sb = new StringBuilder();
            isPlan = customerInfo.isPlan();
            if (isPlan == true) {
                sb.append(0);//是否为计划内
            } else {
                sb.append(1);
            }


            switch (v.getId()) {
                case R.id.visitline_prop_detail:
                    // 客户详情
                    Intent intent = new Intent(DsdVisitLineActivity.this, CustomerDetailsActivity.class);
                    // Long.parseLong throws NumberFormatException if the customer id is not a
                    // decimal number. The same holds for the key-information case.
                    intent.putExtra("select_customer_id", Long.parseLong(customerInfo.getCustomerId()));
                    startActivity(intent);
                    break;
                case R.id.visitline_prop_material:
                    //资料收集申请
                    Intent intents = new Intent(DsdVisitLineActivity.this, MaterialCollectActivity.class);
                    intents.putExtra("cust_id",customerInfo.getCustomerId());
                    startActivity(intents);
                    break;
                case R.id.visitline_prop_receivables:
                    //快速收款
                    Intent minstent = new Intent(DsdVisitLineActivity.this,DSDReceivablesActivity.class);
                    // The customer id is passed as a String here, unlike the detail screen, which
                    // takes a long.
                    minstent.putExtra("customer_id",customerInfo.getCustomerId().toString());
                    minstent.putExtra("customer_name",customerInfo.getCustomerName());
                    startActivity(minstent);
                    break;
                case R.id.visitline_prop_normal:
                    // 正常拜访
                    sb.append(7);
                    DSDCommonVisitAction.startVisit(sb.toString(), customer, isPlan, DsdVisitLineActivity.this, "3932");
                    break;
                case R.id.visitline_prop_unnormal:
                    // 检查拜访
                    sb.append(3);
                    DSDCommonVisitAction.startVisit(sb.toString(), customer, isPlan, DsdVisitLineActivity.this, "3932");
                    break;
                case R.id.visitline_prop_faild:
                    // 失败拜访
                    Intent intentFaild = new Intent(DsdVisitLineActivity.this, VisitFaildActivity.class);
                    // Hands the whole Customers record loaded in the constructor to the
                    // failed-visit screen.
                    intentFaild.putExtra("visit_fiald_customer", customer);
                    startActivity(intentFaild);
                    break;
                case R.id.key_information:
                    // 重要信息
                    Intent mIntent = new Intent(DsdVisitLineActivity.this, KeyMessageActivity.class);
                    mIntent.putExtra("key_customer_id",Long.parseLong(customerInfo.getCustomerId()));
                    mIntent.putExtra("key_customer_name", customerInfo.getCustomerName());
                    startActivity(mIntent);
                    break;
                case R.id.visitline_prop_navigation:
                    // 路线导航
                    getVisitMapFragment();
                    break;
                default:
                    break;
            }
        }


        /**
         * 导航
         */
        private void getVisitMapFragment() {
            // Each item in the route array is a travel mode. Its index becomes "which", which
            // startNaviPara maps to walking (0), driving (1) or transit (2).
            final String[] items = getResources().getStringArray(R.array.supervision_route_naviga);
            new AlertDialog.Builder(DsdVisitLineActivity.this).setItems(
                    items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With the Baidu map app present, the flow gets a location fix and
                            // launches external navigation. Without it, the flow switches to the
                            // in-app map fragment.
                            if (isInstallByread("com.baidu.BaiduMap")) {
                                // 使用本界面自己的定位客户端,应用的轨迹定位客户端不受影响
                                if (mLocationClient == null) {
                                    mLocationClient = new LocationClient(DsdVisitLineActivity.this);
                                }
                                // Options are reapplied on each choice, even when the client is
                                // being reused.
                                mLocationClient
                                        .setLocOption(GpsUtils
                                                .initLocationClientOption());
                                mLocationClient.registerLocationListener(new BDLocationListener() {
                                    @Override
                                    public void onReceiveLocation(BDLocation location) {
                                        // One fix per choice: the listener goes once it has it.
                                        mLocationClient.unRegisterLocationListener(this);
                                        // The progress dialog shown below is dismissed only here,
                                        // once a fix arrives.
                                        if (mProgressDialog != null)
                                            mProgressDialog.dismiss();
                                        // Arguments follow startNaviPara's order: start latitude,
                                        // end latitude, start longitude, end longitude. The
                                        // current fix is the start and the customer is the
                                        // destination.
                                        startNaviPara(location.getLatitude(),
                                                customerInfo.getLatitude(),
                                                location.getLongitude(),
                                                customerInfo.getLongitude(), which);
                                    }
                                });
                                String loading = getString(R.string.ORIENTATION_LOADING);
                                mProgressDialog = new ProgressDialog(DsdVisitLineActivity.this);
                                mProgressDialog.setMessage(loading);
                                mProgressDialog.setCanceledOnTouchOutside(false);
                                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        // Returning true for the Back key consumes it. Together
                                        // with setCanceledOnTouchOutside(false), this keeps the
                                        // dialog up until a location fix arrives.
                                        return keyCode == KeyEvent.KEYCODE_BACK;
                                    }
                                });
                                mProgressDialog.show();
                                // The client starts only after the listener is registered and the
                                // dialog is shown, so the first fix is not missed.
                                mLocationClient.start();
                            } else {
                                // The map fragment receives the list setCustomerInfoList stored,
                                // the tapped customer and the chosen route index.
                                mMapFragment = new DsdVisitMapFrament(
                                        mCustomerInfoList);
                                // Tells the map fragment which customer to route to and which
                                // travel mode was chosen.
                                mMapFragment.setNavigateInfo(
                                        customerInfo, which);
                                changeFragment(mMapFragment);
                                // When the option item is set, its icon changes to the route-list
                                // icon after the switch to the map.
                                if (item != null)
                                    item.setIcon(R.drawable.supervision_route_list);
                            }
                        }
                    }).create().show();
        }

        /**
         * 判断是否安装百度地图
         *
         * @param packageName 包名
         */
        private boolean isInstallByread(String packageName) {
            // Treats an app as installed when a directory named for its package exists under
            // /data/data.
            return new File("/data/data/" + packageName).exists();
        }

        /**
         * 启动导航参数
         *
         * @param startLat 开始点纬度
         * @param endLat   结束点纬度
         * @param startLon 开始点经度
         * @param endLon   结束点经度
         * @param type     路线图类型
         */
        private void startNaviPara(double startLat, double endLat, double startLon, double endLon, int type) {
            Intent intent;
            String naviType = "";
            // Indexes outside 0 to 2 leave naviType empty, so the URI is sent with an empty mode
            // value.
            switch (type) {
                case 0:
                    naviType = "walking";
                    break;
                case 1:
                    naviType = "driving";
                    break;
                case 2:
                    naviType = "transit";
                    break;
            }
            // Installation is checked again here. If the check fails, the user gets a toast asking
            // them to install the map app.
            if (isInstallByread("com.baidu.BaiduMap")) {
                try {
                    if (!isFristIntent) {//表示只接收一次意图
                        // Builds a bdapp intent URI naming the Baidu map package, with origin
                        // "startLat,startLon", destination "endLat,endLon" and the travel mode. A
                        // malformed URI throws URISyntaxException, which is only printed.
                        intent = Intent
                                .getIntent("intent://map/direction?origin=latlng:"
                                        + startLat
                                        + ","
                                        + startLon
                                        + "|name:我家"
                                        + "&destination="
                                        + endLat
                                        + ","
                                        + endLon
                                        + "&mode="
                                        + naviType
                                        + "&src=com.selberex.sfa.visit.activity.frag|SFA#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        // The flag is set before startActivity, so later fixes through this same
                        // listener do not open navigation again.
                        isFristIntent = true;
                        startActivity(intent); // 启动调用
                    }

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                Toast.makeText(DsdVisitLineActivity.this,
                        getString(R.string.Please_install_Baidu_maps), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onFragmentInteraction(Uri uri) {
        // A null URI is ignored. Only a URI whose scheme-specific part matches the visit-line
        // fragment marker updates selectDate, taking the URI's fragment part (after '#') as the
        // new date.
        if (uri != null) {
            String ssp = uri.getSchemeSpecificPart();
            if (VisitLineActivity.ssp_visit_fragment.equals(ssp)) {
                selectDate = uri.getFragment();
            }
        }
    }
}
