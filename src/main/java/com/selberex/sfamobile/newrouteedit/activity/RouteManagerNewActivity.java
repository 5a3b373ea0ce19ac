/*
 * Lets a user edit sales routes across three tabbed fragments: cycle route, plan details and
 * common route. onCreate checks the edit flag and the latest-edit-time profile values, then copies
 * the route tables into temp tables that serve as working copies; onDestroy deletes them. A
 * fragment must register its Handler through setHandler before any menu action, task result or
 * dialog posts a numbered message to it. Uploads run as RouteEditorTask 1005 or as SyncService
 * tasks 248 and 246; the receiver catches their completion, refreshes the tables and clears
 * isSending. ischage tracks unsaved edits, and isHaveDataUpload uses it and the current tab to
 * decide whether to prompt, upload or discard when the user leaves a tab or goes back.
 */
package com.selberex.sfamobile.newrouteedit.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.table.RouteStatus;
import com.selberex.mobile.module.newrouteeditordb.DB_RouteCustomers;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.NetUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.widget.CustomerAlterDialog;
import com.selberex.sfamobile.newrouteedit.fragment.CommonRouteFragment;
import com.selberex.sfamobile.newrouteedit.fragment.CycleLineFragment;
import com.selberex.sfamobile.newrouteedit.fragment.PlanDetailsFragment;
import com.selberex.sfamobile.newrouteedit.modules.RouteManagerDB;
import com.selberex.sfamobile.newrouteedit.task.RouteEditorTask;
import com.selberex.sfamobile.newrouteedit.weight.RouteTimeDialog;

import selberex.mobile.android.framework.android.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Class : 路线编辑新版 <br>
 */
public class RouteManagerNewActivity extends BaseActivity implements
        PlanDetailsFragment.OnFragmentInteractionListener {
    /**
     * Scheme-specific part that onFragmentInteraction looks for; only a URI with exactly this part
     * may replace selectDate.
     */
    public static String ssp_plan_fragment = "plan.detail.fragment";
    private ViewPager viewPager; // 在XML中定义的ViewPager
    private ImageView cursorImageView; // 动画图片
    private int offset = 0; // 动画图片偏移量
    /**
     * First holds the pixel width of the cursor drawable; InitImageView then overwrites it with
     * the width of one tab, which MyOnPageChangeListener uses as its step size.
     */
    private int bmpW; // 动画图片宽度
    /**
     * Index of the page being shown, kept by onPageSelected; send and isHaveDataUpload branch on
     * it (0 cycle route, 1 plan details, 2 common route).
     */
    private int currIndex = 0; // 当前页卡编号
    private LinearLayout linearLayout;
    /** 总的页面 */
    private ArrayList<Fragment> fragmentList;
    /** 临时记录页面数据的集合 */
    private List<RouteTabTitleItem> routeTabTitleItemList;
    /**
     * Tab title views in page order, so index i here matches fragmentList index i and
     * MyOnClickListener(i).
     */
    private List<TextView> mTvList;

    private MyViewPagerAdapter myViewPagerAdapter;
    /** 记录是否开始编辑 */
    private boolean hasEdit = true;
    Intent intent = new Intent("sfa.action.sync.change");
    /**
     * Starts as today's date with a midnight time and is replaced by the plan-details fragment
     * through onFragmentInteraction.
     */
    private String selectDate;
    /**
     * Set only by setHandler; every what-code dispatch in this class calls sendMessage on it
     * without a null check, so a fragment must register first.
     */
    private Handler handler_data;
    /**
     * Id string from the latest sync broadcast; upLoadSuccessful consumes it one character at a
     * time.
     */
    private String taskid;
    /**
     * Becomes true when RouteEditorTask 1005 starts and false when a sync broadcast reports done
     * or failed; while true, uploads are refused and leaving a tab or going back only shows a
     * toast.
     */
    private boolean isSending = false;// 用于判断是否上传
    private String lineNum = "1";
    /**
     * Set by task results 1007 and 1008, cleared by a successful save (10041, 10043) and on every
     * onResume.
     */
    private boolean ischage = false;// 用于判断数据是否改变
    /**
     * Filled from RouteTimeDialog in sendinfo and written with insertRouteTime before task 1005
     * starts.
     */
    private String starttime = "";
    private String endtime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        CustomActionBarHelper.initCustomActionBar(this, this.getSupportActionBar());
        setContentView(R.layout.activity_route_manager_new);
        setTitle("路线管理");
        SFAApplication.initModuleName(this, getIntent());
        // 在开启系统参数为1时进入路线编辑
        String routeflag = DB_FndSystemProfile.getValueByKey("mobile_edit_route_flag");
        // The profile value must be present and not "0" for editing; any other value lets setup go
        // on.
        if (routeflag == null || routeflag.equals("")) {
            finish();
        } else if (routeflag.equals("0")) {
            finish();
        }
        // 限制进入编辑界面的时间范围
        hasEdit = identifyTime();
        if (!hasEdit) {
            finish();
        }
        // Makes the working copy of route customers; discarding edits restores from
        // recoverRouteCustomers and deletes this temp copy.
        DB_RouteCustomers.copyRouteCustomersToTemp();
        // 路线明细所需要
        RouteManagerDB.deleteRouteDetailsTempDate();
        RouteManagerDB.copyRouteDetailsTemp();
        RouteManagerDB.deleteRouteCommonTempDate();
        RouteManagerDB.copyRouteCommonTemp();
        selectDate = ComCompute.getTodayDate() + " 00:00:00";
        viewPager = findViewById(R.id.message_vp_viewpager);
        linearLayout = findViewById(R.id.linearLayout1);
        cursorImageView = findViewById(R.id.cursor);
        //获取标题
        setUp(routeTabTitleItemList);
        // Listens for sync state broadcasts; onDestroy unregisters the same receiver.
        IntentFilter fil = new IntentFilter();
        fil.addAction("sfa.action.sync.change");
        registerReceiver(receiver, fil);
    }

    /**
     * Builds the three tab items in a fixed order with ids "0", "1" and "2"; that order is what
     * currIndex values elsewhere refer to.
     */
    private void setUp(List<RouteTabTitleItem> routeTabTitleItemList) {
        routeTabTitleItemList = new ArrayList<RouteTabTitleItem>();//用于记录页面标题数据
        mTvList = new ArrayList<TextView>();//用于记录页面按钮
        fragmentList = new ArrayList<Fragment>();
        //初始化周期路线页面
        String id = "" + 0;
        CycleLineFragment cycleLineFragment = CycleLineFragment.getInstance();
        RouteTabTitleItem cycleLineRouteTabTitleItem = new RouteTabTitleItem(id, "周期路线", cycleLineFragment);
        routeTabTitleItemList.add(cycleLineRouteTabTitleItem);
        //初始化计划明细页面
        id = "" + 1;
        PlanDetailsFragment planDetailsFragment = PlanDetailsFragment.getInstance();
        RouteTabTitleItem planDetailsRouteTabTitleItem = new RouteTabTitleItem(id, "计划明细", planDetailsFragment);
        routeTabTitleItemList.add(planDetailsRouteTabTitleItem);
        //初始化常用路线页面
        id = "" + 2;
        CommonRouteFragment commonRouteFragment = CommonRouteFragment.getInstance();
        RouteTabTitleItem commonRouteFragmentRouteTabTitleItem = new RouteTabTitleItem(id, "常用路线", commonRouteFragment);
        routeTabTitleItemList.add(commonRouteFragmentRouteTabTitleItem);

        initView(routeTabTitleItemList);
    }

    private void initView(List<RouteTabTitleItem> routeTabTitleItems) {
        // Zero width with weight 1 gives each title an equal share of the row, so with three tabs
        // each takes a third of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER;
        for (int i = 0; i < routeTabTitleItems.size(); i++) {
            RouteTabTitleItem routeTabTitleItem = routeTabTitleItems.get(i);
            //标题设置
            final TextView textView_actionbar = new TextView(this);
            textView_actionbar.setText(routeTabTitleItem.name);
            textView_actionbar.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView_actionbar.setGravity(Gravity.CENTER_HORIZONTAL);
            textView_actionbar.setTextSize(14.0f);
            // A tap on title i switches the pager to page i, which then fires onPageSelected.
            textView_actionbar.setOnClickListener(new MyOnClickListener(i));
            linearLayout.addView(textView_actionbar, params);
            mTvList.add(textView_actionbar);

            routeTabTitleItem.mTextView = textView_actionbar;
            //Fragment
            fragmentList.add(routeTabTitleItem.mFragment);

            // The sliding cursor is hidden while there is a single tab, since it would have
            // nowhere to move.
            if (mTvList.size() == 1) {
                cursorImageView.setVisibility(View.INVISIBLE);
            } else {
                cursorImageView.setVisibility(View.VISIBLE);
            }
            InitImageView();
            myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(myViewPagerAdapter);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());    //监听页面切换
            viewPager.setCurrentItem(0);    //当前显示的是第一页
            // Marks the first title selected so it shows the selected style before any page change
            // happens.
            mTvList.get(0).setSelected(true);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        if (uri != null) {
            String sp = uri.getSchemeSpecificPart();
            if (ssp_plan_fragment.equals(sp)) {
                selectDate = uri.getFragment();
            }
        }
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        // Scales the cursor image so it spans one tab: with a screen 1080 px wide, 3 tabs and a
        // 120 px drawable, the x scale is 360 / 120 = 3.0. bmpW then becomes 360.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.punchclock_icon0_03).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        if (mTvList != null && mTvList.size() > 0) {
            offset = ((screenW / mTvList.size()) - screenW / mTvList.size()) / mTvList.size();
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            matrix.postScale((1.0f * (screenW / mTvList.size())) / bmpW, 1);
            cursorImageView.setImageMatrix(matrix);
            bmpW = screenW / mTvList.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 (map) and 1 (upload) are the values onOptionsItemSelected tests for.
        menu.add(Menu.NONE, 0, Menu.NONE, "map").setIcon(R.drawable.menu_icon_location).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, 1, Menu.NONE, "finish").setTitle(R.string.route_upload).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When isFastDoubleClick returns true, the item goes straight to the superclass and none
        // of the actions below run.
        if (AndroidUtils.isFastDoubleClick()) {
            return super.onOptionsItemSelected(item);
        }
        // Up and home go through back so the unsaved-change and unsent-route checks run before
        // leaving.
        if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
            back();
        } else if (item.getItemId() == 0) {
            Message message = Message.obtain();
            //跳转到地图
            message.what = 8;
            handler_data.sendMessage(message);
        } else if (item.getItemId() == 1) {
            {
                // 当前是否有网络连接
                if (NetUtil.isNetworkConnected(this)) {
                    //  判断数据是否改变
                    if (ischage) {
                        //提示先保存修改数据
                        Message message = Message.obtain();
                        message.what = 7;
                        handler_data.sendMessage(message);
                    } else {
                        //未在上传时上传路线数据
                        if (!isSending) {
                            //判断表中是否存有数据，才提示上传
                            ArrayList<RouteStatus> statuslist;
                            //上传
                            statuslist = DB_RouteCustomers.selectRouteStatus();

                            boolean isflag = false;
                            for (RouteStatus itemtmp : statuslist) {
                                if (itemtmp.getIsSend().equals("1")) {
                                    isflag = true;
                                }
                            }
                            // Posts the same what=7 message as the unsaved branch, then queues the
                            // route-detail (248) and common-route (246) sync tasks; their outcome
                            // arrives through the receiver.
                            Message message = Message.obtain();
                            message.what = 7;
                            handler_data.sendMessage(message);
                            sendData();
                            sendDataCommonRoute();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.ROUTE_SAVE_SEND_3), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // 提示当前无网络
                    showToast(R.string.ORIENTATION_NETWORK_NOT_OPEN);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setHandler(Handler handler) {
        handler_data = handler;
    }

    @Override
    public void onPostExecute(Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESULT", result);
        message.setData(bundle);
        switch (task.getId()) {
            case 1000:
                message.what = 1;
                handler_data.sendMessage(message);
                break;
            case 1002:
                message.what = 2;
                handler_data.sendMessage(message);
                break;
            case 10042:
                message.what = 3;
                handler_data.sendMessage(message);
                break;
            case 1007:
                // Results of tasks 1007 and 1008 mark the working data as changed, which later
                // forces a save prompt before upload or leaving.
                ischage = true;
                message.what = 4;
                handler_data.sendMessage(message);
                break;
            case 1008:
                ischage = true;
                message.what = 5;
                handler_data.sendMessage(message);
                break;
            case 10041:
                // result[0] is cast to Boolean, so a result of another type would throw
                // ClassCastException; a null array or null first element is skipped.
                if (result != null && result[0] != null) {
                    boolean save = (boolean) result[0];
                    if (save) {
                        //保存成功后上传
                        ischage = false;
                        // ischage is cleared before send so the unsaved-change check inside send
                        // passes.
                        send();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.ROUTE_SAVE_FAILD), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 10043:
                if (result != null && result[0] != null) {
                    boolean save = (boolean) result[0];
                    if (save) {
                        ischage = false;
                    }
                }
                break;
        }
    }

    /**
     * 限制进入编辑界面的时间范围
     *
     * @return 当前时间是否允许编辑
     */
    private boolean identifyTime() {
        // Compares times as HHmm integers: a setting of "18:30" gives 1830, and at 19:05 the
        // current value is 1905, so 1830 < 1905 shows a toast and returns false. An empty setting
        // always allows editing. A setting with seconds, such as "18:30:00", gives 183000, which
        // is larger than any HHmm value.
        boolean flag = true;
        //取得系统配置项时间的信息
        String str = DB_FndSystemProfile.getValueByKey("mobile_edit_route_latesttime");
        //取出当前时间信息
        String currenttime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        currenttime = sdf.format(new Date());
        // Drops the seconds, so "14:07:33" becomes "14:07" to match the HH:mm form of the setting.
        currenttime = currenttime.substring(0, currenttime.lastIndexOf(":"));
        Log.e("current-time", currenttime);
        if (!StringUtil.isEmpty(str)) {
            // Integer.valueOf throws NumberFormatException if the setting holds anything but
            // digits and colons.
            if (Integer.valueOf(str.replace(":", "")) < Integer.valueOf(currenttime.replace(":", ""))) {
                Toast.makeText(this, R.string.route_identify_time, Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 进行判断是否提示用户上传
     */
    public void send() {
        // 判断数据是否改变
        if (ischage == true) {
            Toast.makeText(this, getResources().getString(R.string.ROUTE_SAVE_SEND_1), Toast.LENGTH_SHORT).show();
        } else {
            if (!isSending) {
                boolean issend = true;
                //判断修改之前，数据是否已经上传
                if (!issend) {
                    Toast.makeText(this, getResources().getString(R.string.ROUTE_SAVE_SEND_2), Toast.LENGTH_SHORT).show();
                } else {
                    if (currIndex == 0) {//上传路线
                        sendinfo();
                    }
                    sendData();
                    sendDataCommonRoute();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.ROUTE_SAVE_SEND_3), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 选择路线起止时间后保存并上传路线 <br>
     */
    private void sendinfo() {
        // 限制进入编辑界面的时间范围
        hasEdit = identifyTime();
        if (!hasEdit) {
            DB_RouteCustomers.recoverRouteCustomers();
            DB_RouteCustomers.deleteRouteCustTemp();
            finish();
            return;
        }
        final RouteTimeDialog dialog = new RouteTimeDialog(this);
        dialog.setOnConfirmOnClickListener(new RouteTimeDialog.ConfirmOnClickListener() {
            @Override
            public void onClick(View v) {
                starttime = dialog.getStartTime();
                endtime = dialog.getEndTime();
                long datediff = 0;
                try {
                    // The start date must be more than 1 unit past today by compareDate; otherwise
                    // a toast is shown and the dialog stays open for another try.
                    datediff = ComCompute.compareDate(ComCompute.getTodayDate(), starttime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (datediff <= 1) {
                    Toast.makeText(RouteManagerNewActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_1), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        // The end must come after the start, and the span must not exceed the
                        // mobile_route_max_span_days value. With a max of 7 and a span of 10, the
                        // toast ends with "7!".
                        datediff = ComCompute.compareDate(starttime, endtime);
                        if (datediff <= 0) {
                            Toast.makeText(RouteManagerNewActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_2), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int maxdate = StringUtil.toInt(DB_FndSystemProfile.getValueByKey("mobile_route_max_span_days"), -1);
                        // toInt falls back to -1 when the profile value is missing or not a
                        // number, so the upload is blocked in that case.
                        if (maxdate < 0) {
                            //取不到跨度值
                            Toast.makeText(RouteManagerNewActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_3), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (maxdate < datediff) {
                            Toast.makeText(RouteManagerNewActivity.this, getResources().getString(R.string.ROUTE_DATE_TAOST_4) + maxdate + "!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                //开始时间不能为空
                if (starttime != null && !starttime.equals("") && endtime != null && !endtime.equals("")) {
                    //往数据库插入时间
                    DB_RouteCustomers.insertRouteTime(starttime, endtime);
                    RouteEditorTask task = new RouteEditorTask(RouteManagerNewActivity.this, RouteManagerNewActivity.this);
                    task.setId(1005);
                    progressDialogFlag = true;
                    addTask(task);
                    task.execute(starttime);
                    // Marks the upload as running until the receiver reports a terminal sync
                    // state.
                    isSending = true;
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelOnClickListener(new RouteTimeDialog.CancelOnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground treats the working data as unchanged.
        ischage = false;
    }

    @Override
    protected void onDestroy() {
        // Drops all three temp copies made in onCreate, then removes the receiver registered
        // there.
        DB_RouteCustomers.deleteRouteCustTemp();
        RouteManagerDB.deleteRouteDetailsTempDate();
        RouteManagerDB.deleteRouteCommonTempDate();
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * The field initializers run when the listener is built in initView, after InitImageView, so
     * one is the width of one tab. With 360 px tabs the cursor x positions are 0, 360 and 720.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one = offset * mTvList.size() + bmpW;//页卡1 -> 页卡2 偏移量，一个textView的宽度 = 标题的宽度
        int two = one * mTvList.size();//页卡1 -> 页卡3 偏移量
        int currentIndex = 0;

        //页面切换时调用
        @Override
        public void onPageSelected(int position) {
            // Runs the leave-page check with isBack false, so it may prompt but only closes the
            // activity through a dialog choice.
            isHaveDataUpload(false);
            // Slides from the old tab position to the new one; fillAfter keeps the cursor at the
            // end position after the 200 ms animation.
            Animation animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(200);
            cursorImageView.startAnimation(animation);//动画的执行集中在这里
            for (int i = 0; i < mTvList.size(); i++) {
                if (i != position) {
                    mTvList.get(i).setSelected(false);
                } else {
                    mTvList.get(i).setSelected(true);
                }
            }
            // currIndex is updated only after isHaveDataUpload, so that check runs against the
            // page being left.
            currIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }


    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from fragmentList, which initView fills in the same order as the
            // titles.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return routeTabTitleItemList.get(position).name;
        }
    }

    /**
     * Ties a tab title and fragment together; initView adds the created title view afterwards.
     */
    private class RouteTabTitleItem {
        private String id;
        private String name;
        private boolean selected;
        private TextView mTextView;
        private Fragment mFragment;

        public RouteTabTitleItem(String id, String name, Fragment mFragment) {
            this.id = id;
            this.name = name;
            this.mFragment = mFragment;
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 同步状态广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only the route-customer, 248 and 246 sync types are forwarded, together with the
        // broadcast status; other types are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("sfa.action.sync.change".equals(action)) {
                int syncType = intent.getIntExtra("sfa.extra.sync.type", 0);
                int status = intent.getIntExtra("sfa.extra.sync.status", 0);
                // Overwritten by every matching broadcast, before the type is checked.
                taskid = intent.getStringExtra("sfa.extra.sync.id");
                //路线更新上传
                switch (syncType) {
                    case RouteEditorTask.LOGIC_ROUTE_CUSTOMERS://业代路线
                        upLoadSuccessful(RouteEditorTask.LOGIC_ROUTE_CUSTOMERS, status);
                        break;
                    case 248://路线明细
                        upLoadSuccessful(248, status);
                        break;
                    case 246://常用路线
                        upLoadSuccessful(246, status);
                        break;
                }
            }
        }
    };


    /**
     * 返回确认对话框
     */
    private DialogInterface.OnClickListener routeCustomersBackDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                //存库，并上传
                sendinfo();
            } else {
                DB_RouteCustomers.recoverRouteCustomers();
                DB_RouteCustomers.deleteRouteCustTemp();
                finish();
            }
        }
    };
    /**
     * 返回保存提示确认对话框
     */
    private DialogInterface.OnClickListener routeCancelSaveChangeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                dialog.dismiss();
                Message message = Message.obtain();
                message.what = 7;
                handler_data.sendMessage(message);
            } else {
                //不要存库
                dialog.dismiss();
                DB_RouteCustomers.recoverRouteCustomers();
                DB_RouteCustomers.deleteRouteCustTemp();
                finish();
            }
        }
    };

    private void back() {
        // A back press is the leave check with isBack true, so the no-data paths finish the
        // activity.
        isHaveDataUpload(true);
    }

    //判断数据是否改变
    private boolean ischange(ArrayList<RouteStatus> statuslist) {
        boolean issave = false;
        for (RouteStatus routestatus : statuslist) {
            if (routestatus.getIsSend().equals("1")) {
                issave = true;
            }
        }
        return issave;
    }

    private void sendData() {
        // Queues sync type 248 for the current user; the receiver learns the outcome through the
        // broadcast with that type.
        SyncService.startSyncTask(RouteManagerNewActivity.this, new SyncTask(SFAApplication.getUser_2().getUserID(), SFAApplication.getUser_2().getUserID(), getString(R.string.title_route_details), 248));
    }

    private void sendDataCommonRoute() {
        SyncService.startSyncTask(RouteManagerNewActivity.this, new SyncTask(SFAApplication.getUser_2().getUserID(), SFAApplication.getUser_2().getUserID(), "常用路线", 246));
    }

    /**
     * 进行常用路线保存提示
     */
    private void setCommonLineNameDialog(final int currentIndex, final boolean isHaveData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_upload_data, null);
        dialog.setView(view, 0, 0, 0, 0);
        TextView mSureTV = view.findViewById(R.id.sure_tv);
        TextView mCancelTV = view.findViewById(R.id.cancel_tv);

        mSureTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentIndex == 1) {
                    sendData();
                    sendDataCommonRoute();
                } else if (currentIndex == 2) {
                    sendDataCommonRoute();
                }
                dialog.dismiss();
                if (isHaveData) {
                    finish();
                }
            }
        });
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentIndex == 1) {
                    RouteManagerDB.deleteRouteDetailsDate();
                    RouteManagerDB.copyRouteDetails();
                    RouteManagerDB.deleteRouteCommonDetailsDate();
                    RouteManagerDB.copyRouteCommonDetails();
                } else if (currentIndex == 2) {
                    RouteManagerDB.deleteRouteCommonDetailsDate();
                    RouteManagerDB.copyRouteCommonDetails();
                }
                dialog.dismiss();
                if (isHaveData) {
                    finish();
                }
            }
        });
        dialog.show();

        // Centers the dialog window and sizes it to wrap its content.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 路线上传结果处理
     *
     * @param syncType 同步类型
     * @param status   同步状态
     */
    private void upLoadSuccessful(int syncType, int status) {
        // Only terminal states are handled; any other status leaves isSending set and shows
        // nothing.
        if (SyncService.STATE_DONE == status || SyncService.STATE_FAILED == status) {
            if (SyncService.STATE_DONE == status) {
                Toast.makeText(this, getResources().getString(R.string.SYNCPAGE_STATUS_SUCCESSFUL), Toast.LENGTH_SHORT).show();
                if (syncType == RouteEditorTask.LOGIC_ROUTE_CUSTOMERS) {
                    SelberexDBApplication.getDataProvider().rawQuery("select * from ROUTE_CUSTOMERS where ROUTE_NUMBER=? ", new String[]{"5"}).close();
                    // After a successful route-customer upload, sync_trans_key is cleared on every
                    // ROUTE_CUSTOMERS row and the sent data is updated. The temp copy is then
                    // rebuilt from the result.
                    SelberexDBApplication.getDataProvider().execute("update ROUTE_CUSTOMERS set sync_trans_key=null ");
                    DB_RouteCustomers.updateSendRouteCustData();
                    //重新复制临时数据，并清除已上传的路线状态
                    DB_RouteCustomers.deleteRouteCustTemp();
                    DB_RouteCustomers.copyRouteCustomersToTemp();
                    // Each single character of taskid is one route number whose status row is
                    // deleted: "13" deletes route status "1" and then "3", leaving an empty string
                    // that ends the loop.
                    while (taskid.length() > 0) {
                        String num = taskid.substring(0, 1);
                        DB_RouteCustomers.deleteRouteStatus(num);
                        taskid = taskid.substring(1);
                    }
                    Message message = Message.obtain();
                    // what=6 tells the fragment that the route-customer upload finished, so it can
                    // reload.
                    message.what = 6;
                    handler_data.sendMessage(message);
                } else if (syncType == 248) {
                    // After a route-detail upload, the update routines run and both temp tables
                    // are copied again. A common-route-only upload (246) refreshes just the common
                    // tables.
                    RouteManagerDB.updateRouteDetails();
                    RouteManagerDB.updateCommonRouteDirty();
                    RouteManagerDB.updateCommonDetailsDirty();
                    RouteManagerDB.copyRouteDetailsTemp();
                    RouteManagerDB.copyRouteCommonTemp();
                } else if (syncType == 246) {
                    RouteManagerDB.updateCommonRouteDirty();
                    RouteManagerDB.updateCommonDetailsDirty();
                    RouteManagerDB.copyRouteCommonTemp();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.SYNCPAGE_STATUS_FAILED), Toast.LENGTH_SHORT).show();
            }
            // Clears the upload guard after done or failed for any of the three sync types.
            isSending = false;
        }
    }

    /**
     * 判断是否提示对路线明细和常用路线进行存数交互
     *
     * @param isBack 是否是后退事件
     */
    private void isHaveDataUpload(boolean isBack) {
        // A running upload blocks the check entirely. Unsaved edits come next and get the save
        // prompt. Otherwise the current tab decides: statuses with isSend "1" on tab 0, or
        // non-empty detail and common counts on tabs 1 and 2, lead to a dialog.
        if (!isSending) {
            if (ischage == true) {
                new CustomerAlterDialog.Builder(this)
                        .setMessage(R.string.ROUTE_CANCEL_BEFORE_SAVE_CHANGE)
                        .setPositiveButton(R.string.GENERAL_YES, routeCancelSaveChangeDialogListener)
                        .setNegativeButton(R.string.GENERAL_NO, routeCancelSaveChangeDialogListener)
                        .show();
            } else {
                if (currIndex == 0) {
                    //判断数据是否存在状态是1的
                    ArrayList<RouteStatus> statuslist;
                    //上传
                    statuslist = DB_RouteCustomers.selectRouteStatus();
                    boolean isflag = ischange(statuslist);
                    if (isflag) {
                        new CustomerAlterDialog.Builder(this)
                                .setMessage(R.string.ROUTE_SEND_BEFORE_BACK)
                                .setPositiveButton(R.string.GENERAL_YES, routeCustomersBackDialogListener)
                                .setNegativeButton(R.string.GENERAL_NO, routeCustomersBackDialogListener)
                                .show();
                    } else {
                        //清除临时数据
                        DB_RouteCustomers.deleteRouteCustTemp();
                        if (isBack) {
                            finish();
                        }
                    }
                } else if (currIndex == 1) {
                    // A count of zero or less in both tables means nothing is pending, so a back
                    // press closes directly; any rows lead to the upload-or-revert dialog.
                    if (RouteManagerDB.searchRouteDetails() <= 0 && RouteManagerDB.searchRouteCommon() <= 0) {
                        if (isBack) {
                            finish();
                        }
                    } else {
                        setCommonLineNameDialog(currIndex, isBack);
                    }
                } else if (currIndex == 2) {
                    if (RouteManagerDB.searchRouteCommonDetails() <= 0 && RouteManagerDB.searchRouteCommon() <= 0) {
                        if (isBack) {
                            finish();
                        }
                    } else {
                        setCommonLineNameDialog(currIndex, isBack);
                    }
                }
            }
        } else {
            if (NetUtil.isNetworkConnected(this)) {
                // 提示用户正在上传
                Toast.makeText(this, getResources().getString(R.string.ROUTE_SAVE_SEND_3), Toast.LENGTH_SHORT).show();
            } else {
                // 提示当前无网络
                showToast(R.string.ORIENTATION_NETWORK_NOT_OPEN);
            }
        }
    }
}
