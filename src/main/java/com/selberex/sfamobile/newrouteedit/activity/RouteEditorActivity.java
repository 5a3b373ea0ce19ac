/*
 * Lets the user edit which customers belong to the route being edited: one list holds the
 * customers on the route and can be reordered by dragging, the other holds customers off it,
 * sorted by the first pinyin letter, with a letter side bar and a sticky section header. Lists are
 * loaded by RouteEditorTask jobs whose results return to onPostExecute, which dispatches on the
 * task id. Messages sent to the shared Handler (which the adapters and the week widget are given)
 * move CustRoutInfo entries between newMap and attachMap and mark the route's RouteStatus as
 * changed. Saving numbers the on-route customers in list order before a save task runs. The finish
 * action saves, asks for a date range and starts a send task, and a sync broadcast later clears
 * the sending state and reloads. A temp copy of the route customers is made in onCreate and
 * deleted when the screen is left; recoverRouteCustomers is called first when the user discards
 * changes.
 */
package com.selberex.sfamobile.newrouteedit.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.commonfunction.ComCompute;
import com.selberex.mobile.entity.CustRoutInfo;
import com.selberex.mobile.entity.table.RouteStatus;
import com.selberex.mobile.module.newrouteeditordb.DB_RouteCustomers;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.NetUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseListActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.widget.CustomerAlterDialog;
import com.selberex.sfamobile.common.widget.ThemedRadioButton;
import com.selberex.sfamobile.common.widget.WeeksWidget;
import com.selberex.sfamobile.newrouteedit.adapter.NewRouteAdapter;
import com.selberex.sfamobile.newrouteedit.base.CharacterParser;
import com.selberex.sfamobile.newrouteedit.base.PinyinComparator;
import com.selberex.sfamobile.newrouteedit.entity.GroupMemberBean;
import com.selberex.sfamobile.newrouteedit.task.RouteEditorTask;
import com.selberex.sfamobile.newrouteedit.weight.RouteTimeDialog;
import com.selberex.sfamobile.newrouteedit.weight.SideBar;

import selberex.mobile.android.framework.android.Task;
import selberex.mobile.android.framework.widget.DragSortListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("SimpleDateFormat")
public class RouteEditorActivity extends BaseListActivity implements SectionIndexer, AbsListView.OnScrollListener {

    /**
     * Its view is added to linearLayout in initView and it is given the handler; a message with
     * code 99 from it carries the chosen route number in arg1.
     */
    WeeksWidget weeksWidget;
    /**
     * AttachRouteLV shows the off-route customers (attachlists), while newRouteLV is the
     * activity's own list and shows the on-route customers (newlists) with drag reordering.
     */
    private ListView AttachRouteLV;
    private DragSortListView newRouteLV;
    private TextView title, moreIV;
    private SideBar sideBar;
    private TextView dialog;
    private NewRouteAdapter newadapter;
    private NewRouteAdapter attachadapter;
    private RelativeLayout allCust;
    private LinearLayout addAllCust, removeAllCust;
    private LinkedHashMap<String, View> titleMap;

    TextView toastTV;
    ProgressDialog prigress;

    /**
     * Both maps are keyed by customer id, which is the part of a row name after the first "∫" (see
     * getCustId). newMap holds customers on route lineNum and attachMap those off it;
     * setCustomerSequence expects an entry in newMap for every row of newlists.
     */
    private HashMap<String, CustRoutInfo> newMap = new HashMap<String, CustRoutInfo>();
    private HashMap<String, CustRoutInfo> attachMap = new HashMap<String, CustRoutInfo>();

    /**
     * These lists and the maps above are replaced with new objects in onPostExecute for tasks 1000
     * and 1002, so adapters are rebuilt at that point rather than just notified.
     */
    private ArrayList<GroupMemberBean> newlists = new ArrayList<GroupMemberBean>();
    private ArrayList<GroupMemberBean> attachlists = new ArrayList<GroupMemberBean>();

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Becomes true after any move, reorder or bulk change that has not been saved yet; successful
     * saves and onResume reset it, and back() and the finish action branch on it.
     */
    private boolean ischage = false;

    /**
     * Posted on the handler to hide the side-bar letter bubble 1500 ms after the last touch.
     */
    private DisapearThread disapearThread;
    /**
     * Range entered in RouteTimeDialog; validated in sendinfo and stored with insertRouteTime
     * before the send task starts.
     */
    private String starttime = "", endtime = "";

    Intent intent = new Intent("sfa.action.sync.change");

    /**
     * Set once the send task is started in sendinfo and cleared only by the sync broadcast (done
     * or failed); while it is true, back() and the finish action show a toast instead of acting.
     */
    private boolean isSending = false;

    /**
     * 线路
     */
    private String lineNum = "1";

    /**
     * 新线路
     */
    private String newline = "1";

    /**
     * 是否编辑线路时间
     */
    private boolean hasEdit = true;
    /**
     * Recomputed by identifyTime in onCreate and sendinfo, and passed on to the map screen.
     */
    LinearLayout linearLayout;
    /**
     * Full width and content height, used when the week widget's view is added to linearLayout.
     */
    RelativeLayout.LayoutParams param;

    // 有线路 无线路 按钮
    ThemedRadioButton rbWithinPlan, rbWithoutPlan;

    /**
     * Checks the feature flag and the edit-time window, builds the views, snapshots the route
     * customers into the temp table and registers the sync receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this call stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        setContentView(R.layout.activity_newrouteeditor);
        // The edit screen is closed when mobile_edit_route_flag is missing, empty or "0"; finish()
        // only schedules the close, so the rest of onCreate still runs.
        String flag = DB_FndSystemProfile.getValueByKey("mobile_edit_route_flag");
        if (flag == null || flag.equals("") || flag.equals("0")) {
            this.finish();
        }
        hasEdit = identifyTime();
        if (!hasEdit) {
            this.finish();
        }
        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setTitle(R.string.newroute_edit_title);
        SFAApplication.initModuleName(this, getIntent());
        // Any exception raised while building the views is printed and otherwise ignored.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The snapshot is taken before any editing; onDestroy and the exit paths delete it again.
        DB_RouteCustomers.copyRouteCustomersToTemp();
        // Makes sure route "1", the starting lineNum, has a status row before anything updates it.
        setStatus(lineNum);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sfa.action.sync.change");
        // Registered here and unregistered in onDestroy, so this pair has to stay balanced.
        registerReceiver(receiver, filter);
    }

    private void initView() throws Exception {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        disapearThread = new DisapearThread();

        moreIV = findViewById(R.id.moreIV);
        allCust = findViewById(R.id.allCust);
        allCust.setVisibility(View.VISIBLE);
        addAllCust = findViewById(R.id.addAllCust);
        addAllCust.setVisibility(View.GONE);
        removeAllCust = findViewById(R.id.removeAllCust);
        removeAllCust.setVisibility(View.VISIBLE);
        toastTV = findViewById(R.id.toastTV);
        addAllCust.setOnClickListener(this);
        removeAllCust.setOnClickListener(this);
        linearLayout = findViewById(R.id.linearLayout);
        // 初始化RadioButton
        rbWithinPlan = findViewById(R.id.rb_within_plan);
        rbWithoutPlan = findViewById(R.id.rb_without_plan);
        rbWithinPlan.setOnClickListener(this);
        rbWithoutPlan.setOnClickListener(this);
        // rbWithinPlan is checked here and clicked at the end of initView; that click runs
        // newRouteClick, which needs newRouteLV and AttachRouteLV, so performClick must stay after
        // both are assigned.
        rbWithinPlan.setChecked(true);

        titleLayout = findViewById(R.id.title_layout);
        title = findViewById(R.id.title_layout_catalog);
        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        weeksWidget = new WeeksWidget(this);
        weeksWidget.setHandler(handler);

        linearLayout.addView(weeksWidget.initView(), param);
        lineNum = "1";
        // Looks up the first row of the visible tab's list whose sort letter matches the touched
        // letter and scrolls there; -1 means no such row and the list stays put. Either way the
        // bubble ends visible, and a pending hide is cancelled and posted again, so it disappears
        // 1500 ms after the last touch.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            /**
             * 跳转到所选字母对应的列表位置
             */
            @Override
            public void onTouchingLetterChanged(String s) {
                if (isTabNum.equals("1")) {
                    int position = 0;
                    position = newadapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        dialog.setVisibility(View.INVISIBLE);
                        newRouteLV.setSelection(position);
                    }
                } else {
                    int position = 0;
                    position = attachadapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        dialog.setVisibility(View.INVISIBLE);
                        AttachRouteLV.setSelection(position);
                    }
                }

                dialog.setVisibility(View.VISIBLE);
                handler.removeCallbacks(disapearThread);
                handler.postDelayed(disapearThread, 1500);
            }

        });
        initSideBar();

        // These adapters wrap the lists as they are at this point (empty at first); onPostExecute
        // builds new ones when the load tasks return. The final argument is true for the on-route
        // adapter and false for the off-route one.
        newadapter = new NewRouteAdapter(RouteEditorActivity.this, newlists, newMap, handler, true);
        attachadapter = new NewRouteAdapter(RouteEditorActivity.this, attachlists, attachMap, handler, false);
        newRouteLV = getListView();
        AttachRouteLV = findViewById(R.id.AttachRouteLV);
        rbWithinPlan.performClick();
    }

    private int scrollState;

    /**
     * The letter bar is shown only on the off-route tab ("0"); titleLayout is hidden on both tabs
     * here, and onScroll only updates its text and margin.
     */
    private void initSideBar() {
        if (isTabNum.equals("1")) {
            sideBar.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
        // 有线路
            case R.id.rb_within_plan:
                toastTV.setVisibility(View.VISIBLE);
                newRouteClick();
                break;
        // 无线路
            case R.id.rb_without_plan:
                toastTV.setVisibility(View.GONE);
                noAttachRouteClick();
                break;
            case R.id.addAllCust: {
                RouteEditorTask task = new RouteEditorTask(RouteEditorActivity.this, this);
                progressDialogFlag = true;
                addTask(task);
                task.setId(1007);
                task.execute(newMap, attachMap, newlists, attachlists, lineNum);
                // This refresh runs right after execute, and case 1007 in onPostExecute refreshes
                // the letters again once the task returns.
                sideBar.notifyDataSetChanged(attachadapter.getAlphabets());
                break;
            }
            case R.id.removeAllCust: {
                RouteEditorTask task = new RouteEditorTask(RouteEditorActivity.this, this);
                progressDialogFlag = true;
                addTask(task);
                task.setId(1008);
                task.execute(newMap, attachMap, newlists, attachlists, lineNum);
                break;
            }
        }
    }

    /**
     * Inserts a status row with every flag "0" only when the route has none; an existing row is
     * left untouched.
     */
    private void setStatus(String route_num) {
        RouteStatus s = DB_RouteCustomers.selectRouteStatus(route_num);
        if (s == null) {
            RouteStatus routestatus = new RouteStatus();
            routestatus.setROUTE_NUMBER(route_num);
            routestatus.setIsChange("0");
            routestatus.setIsSave("0");
            routestatus.setIsSend("0");
            routestatus.setIsRecover("0");
            DB_RouteCustomers.insertRouteStatus(routestatus);
        }
    }

    /**
     * The lists are reloaded on every resume, including the return from the map screen, and the
     * unsaved flag is reset whatever it held before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ischage = false;
        Log.e("ischage", "" + ischage);
        Log.e("isSending", "" + isSending);
        initData();
    }

    @Override
    protected void onDestroy() {
        DB_RouteCustomers.deleteRouteCustTemp();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * isTabNum "1" marks the on-route tab; the side bar, the section methods and onScroll all read
     * it. Each tab shows only its own bulk button: remove-all here, add-all on the other tab.
     */
    public void newRouteClick() {
        isTabNum = "1";
        initSideBar();
        newRouteLV.setVisibility(View.VISIBLE);
        AttachRouteLV.setVisibility(View.GONE);
        addAllCust.setVisibility(View.GONE);
        removeAllCust.setVisibility(View.VISIBLE);
        newadapter.notifyDataSetChanged();
    }

    /**
     * Off-route tab ("0"): shows the sorted list and the add-all button and refreshes the side-bar
     * letters from the adapter.
     */
    public void noAttachRouteClick() {
        isTabNum = "0";
        initSideBar();
        newRouteLV.setVisibility(View.GONE);
        AttachRouteLV.setVisibility(View.VISIBLE);
        addAllCust.setVisibility(View.VISIBLE);
        removeAllCust.setVisibility(View.GONE);
        attachadapter.notifyDataSetChanged();
        sideBar.notifyDataSetChanged(attachadapter.getAlphabets());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        RouteEditorTask task0 = new RouteEditorTask(this, this);
        task0.setId(1000);
        progressDialogFlag = true;
        addTask(task0);
        task0.execute(lineNum);

        RouteEditorTask task = new RouteEditorTask(this, this);
        task.setId(1002);
        progressDialogFlag = true;
        addTask(task);
        task.execute(lineNum);

    }

    /**
     * Sending is refused while edits are unsaved or a send is already running; otherwise sendinfo
     * asks for the date range. The save-then-send path reaches here from case 10041 after ischage
     * has been cleared.
     */
    public void send() {
        if (ischage) {
            Toast.makeText(RouteEditorActivity.this,
                    RouteEditorActivity.this.getResources().getString(R.string.ROUTE_SAVE_SEND_1), Toast.LENGTH_SHORT)
                    .show();
        } else if (isSending) {
            Toast.makeText(RouteEditorActivity.this,
                    RouteEditorActivity.this.getResources().getString(R.string.ROUTE_SAVE_SEND_3), Toast.LENGTH_SHORT)
                    .show();
        } else {
            boolean issend = true;
            if (!issend) {
                Toast.makeText(RouteEditorActivity.this,
                        RouteEditorActivity.this.getResources().getString(R.string.ROUTE_SAVE_SEND_2),
                        Toast.LENGTH_SHORT).show();
            } else {
                sendinfo();
            }
        }
    }

    /**
     * The three save methods all number the on-route customers and then save newMap for lineNum.
     * Only the task id differs, and it picks the follow-up in onPostExecute: 10043 just clears
     * ischage, 10041 goes on to send, and 10042 switches to the new route.
     */
    private void saveChangelines() {
        setCustomerSequence();
        RouteEditorTask task = new RouteEditorTask(this, this);
        task.setId(10043);
        progressDialogFlag = true;
        addTask(task);
        task.execute(newMap, lineNum);
    }

    /**
     * Runs with progressDialogFlag false, unlike the other two saves.
     */
    private void saveAfterupload() {
        setCustomerSequence();
        RouteEditorTask task = new RouteEditorTask(this, this);
        task.setId(10041);
        progressDialogFlag = false;
        addTask(task);
        task.execute(newMap, lineNum);
    }

    private void saveAfterChangelines() {
        setCustomerSequence();
        RouteEditorTask task = new RouteEditorTask(this, this);
        task.setId(10042);
        progressDialogFlag = true;
        addTask(task);
        task.execute(newMap, lineNum);
    }

    /**
     * Dispatches on the id set on each RouteEditorTask; the id decides which lists, maps or flags
     * the result updates.
     */
    @Override
    public void onPostExecute(Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        switch (task.getId()) {
        // 有线路客户显示
            case 1000:
                // result[0] holds the row names and result[1] the customer map; when result or
                // result[0] is null, the previous list and map are kept.
                if (result != null && result[0] != null) {
                    newlists = filledData((String[]) result[0]);
                    newMap = (HashMap<String, CustRoutInfo>) result[1];
                }

                // A new adapter is needed because newlists and newMap may now be new objects. The
                // list is fetched again after setListAdapter and drag is re-enabled on it.
                newadapter = new NewRouteAdapter(RouteEditorActivity.this, newlists, newMap, handler, true);
                setListAdapter(newadapter);
                newRouteLV = getListView();
                newRouteLV.setDropListener(onDrop);
                newRouteLV.setDragEnabled(true);
                break;
        // 无线路客户显示
            case 1002:
                if (result != null && result[0] != null) {
                    attachlists = filledData((String[]) result[0]);
                    attachMap = (HashMap<String, CustRoutInfo>) result[1];
                }

                AttachRouteLV = findViewById(R.id.AttachRouteLV);

                // Sorting keeps each letter's rows together, and getPositionForSection depends on
                // that because it returns the first row with a letter as that section's start.
                Collections.sort(attachlists, pinyinComparator);
                attachadapter = new NewRouteAdapter(RouteEditorActivity.this, attachlists, attachMap, handler, false);
                AttachRouteLV.setAdapter(attachadapter);
                sideBar.notifyDataSetChanged(attachadapter.getAlphabets());
                AttachRouteLV.setOnScrollListener(this);
                if (attachlists != null && attachlists.size() > 0) {
                    // Sets the sticky header to the first row's letter; an empty list leaves the
                    // text unchanged.
                    title.setText(attachlists.get(0).getSortLetters());
                }

                break;
            // After add-all, only the off-route side is cleared here; the on-route adapter is just
            // refreshed, and both changes count as unsaved.
            case 1007:
                attachlists.clear();
                attachMap.clear();
                ischage = true;
                newadapter.notifyDataSetChanged();
                attachadapter.notifyDataSetChanged();
                sideBar.notifyDataSetChanged(attachadapter.getAlphabets());
                break;
            case 1008:
                newlists.clear();
                newMap.clear();
                ischage = true;
                newadapter.notifyDataSetChanged();
                attachadapter.notifyDataSetChanged();
                break;

            // Save-then-send: on success send() runs with ischage now false; on failure a toast is
            // shown; a null result does nothing.
            case 10041:
                if (result != null && result[0] != null) {
                    boolean flag = (Boolean) result[0];
                    if (flag) {
                        ischage = false;
                        send();
                    } else {
                        Toast.makeText(RouteEditorActivity.this,
                                RouteEditorActivity.this.getResources().getString(R.string.ROUTE_SAVE_FAILD),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 10043:
                if (result != null && result[0] != null) {
                    boolean flag = (Boolean) result[0];
                    if (flag) {
                        ischage = false;
                    }
                }
                break;
            // Route switch after a successful save: the current data is dropped, lineNum takes the
            // pending newline, and message 1 creates the status row and reloads both lists for the
            // new route.
            case 10042:
                if (result != null && result[0] != null) {
                    boolean flag = (Boolean) result[0];
                    if (flag) {
                        ischage = false;
                        newlists.clear();
                        attachlists.clear();
                        newMap.clear();
                        attachMap.clear();
                        newadapter.notifyDataSetChanged();
                        attachadapter.notifyDataSetChanged();
                        lineNum = newline;
                        Log.e("---lineNum---", lineNum);
                        handler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(RouteEditorActivity.this, getResources().getString(R.string.ROUTE_SAVE_FAILD),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 为ListView填充数据
     */
    @SuppressLint("DefaultLocale")
    private ArrayList<GroupMemberBean> filledData(String[] names) {
        ArrayList<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for (int i = 0; i < names.length; i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(names[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(names[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortModel != null) {
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        }
        return mSortList;
    }

    /**
     * A drag moves the row within the on-route adapter and moves its check state with it. The row
     * order is what setCustomerSequence later turns into sequence numbers. The route status is
     * marked only when no change is pending yet.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                GroupMemberBean item = newadapter.getListItem(from);
                newadapter.remove(item);
                newadapter.insert(item, to);
                newRouteLV.moveCheckState(from, to);
                if (!ischage) {
                    judgeRouteStatus();
                }
            }
        }
    };

    /**
     * The layout's list has to be a DragSortListView, because the cast throws ClassCastException
     * otherwise.
     */
    @Override
    public DragSortListView getListView() {
        return (DragSortListView) super.getListView();
    }

    /**
     * While a send is in progress, leaving is refused with a toast (or a no-network toast). With
     * unsaved edits the user chooses between save-then-send and discard. If any route status is
     * still marked unsent, the user is asked whether to send; otherwise the temp copy is deleted
     * and the screen closes.
     */
    private void back() {

        if (!isSending) {
            if (ischage) {
                new CustomerAlterDialog.Builder(this).setMessage(R.string.ROUTE_CANCEL_BEFORE_SAVE_CHANGE)
                        .setPositiveButton(R.string.GENERAL_YES, routeCancelSaveChangeDialogListener)
                        .setNegativeButton(R.string.GENERAL_NO, routeCancelSaveChangeDialogListener).show();
            } else {
                ArrayList<RouteStatus> list = DB_RouteCustomers.selectRouteStatus();
                boolean isflag = ischange(list);

                if (isflag) {
                    new CustomerAlterDialog.Builder(this).setMessage(R.string.ROUTE_SEND_BEFORE_BACK)
                            .setPositiveButton(R.string.GENERAL_YES, routeCustomersBackDialogListener)
                            .setNegativeButton(R.string.GENERAL_NO, routeCustomersBackDialogListener).show();
                } else {
                    DB_RouteCustomers.deleteRouteCustTemp();
                    finish();
                }
            }
        } else {
            if (NetUtil.isNetworkConnected(this)) {
                Toast.makeText(RouteEditorActivity.this,
                        RouteEditorActivity.this.getResources().getString(R.string.ROUTE_SAVE_SEND_3),
                        Toast.LENGTH_SHORT).show();
            } else {
                showToast(R.string.ORIENTATION_NETWORK_NOT_OPEN);
            }

        }
    }

    /**
     * Returns true when any stored route status, not just the current route's, has isSend "1"; for
     * example, a route that was saved before switching to another one still counts.
     */
    private boolean ischange(ArrayList<RouteStatus> list) {
        boolean issave = false;
        for (RouteStatus routestatus : list) {
            if (routestatus.getIsSend().equals("1")) {
                issave = true;
            }
        }
        return issave;
    }

    /**
     * If the edit window has closed by now, the changes are recovered, the temp copy is dropped
     * and the screen closes before any dialog appears. Otherwise the dialog's confirm button
     * validates the dates, stores them and starts send task 1005.
     */
    private void sendinfo() {
        hasEdit = identifyTime();
        if (!hasEdit) {
            DB_RouteCustomers.recoverRouteCustomers();
            DB_RouteCustomers.deleteRouteCustTemp();
            finish();
            return;
        }
        RouteTimeDialog dialog = new RouteTimeDialog(RouteEditorActivity.this);
        dialog.setOnConfirmOnClickListener(new RouteTimeDialog.ConfirmOnClickListener() {

            @Override
            public void onClick(View confirmButton) {
                starttime = dialog.getStartTime();
                endtime = dialog.getEndTime();
                // n stays 0 when today or the start date cannot be parsed, and 0 fails the n <= 1
                // check below, so the request is rejected.
                long n = 0;
                try {
                    n = ComCompute.compareDate(ComCompute.getTodayDate(), starttime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    // The start date must give n > 1 against today, the end must give n > 0
                    // against the start, and that span must not exceed the profile's
                    // mobile_route_max_span_days. A negative, missing or non-numeric profile value
                    // rejects every request.
                    if (n <= 1) {
                        Toast.makeText(RouteEditorActivity.this,
                                RouteEditorActivity.this.getResources().getString(R.string.ROUTE_DATE_TAOST_1),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        n = ComCompute.compareDate(starttime, endtime);

                        if (n <= 0) {
                            Toast.makeText(RouteEditorActivity.this,
                                    RouteEditorActivity.this.getResources().getString(R.string.ROUTE_DATE_TAOST_2),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int days = StringUtil.toInt(DB_FndSystemProfile.getValueByKey("mobile_route_max_span_days"), -1);
                        if (days < 0) {
                            Toast.makeText(RouteEditorActivity.this,
                                    RouteEditorActivity.this.getResources().getString(R.string.ROUTE_DATE_TAOST_3),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // For example, a profile value of 7 with n = 10 shows the span toast
                        // ending in "7!" and rejects the request.
                        if (days < n) {
                            Toast.makeText(
                                    RouteEditorActivity.this,
                                    RouteEditorActivity.this.getResources().getString(R.string.ROUTE_DATE_TAOST_4)
                                            + days + "!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (starttime == null || starttime.equals("")) {
                    return;
                }
                if (endtime == null || endtime.equals("")) {
                    return;
                }
                // The range is stored before the send task starts, and isSending is set right
                // after it, so back() and the finish action are blocked until the sync broadcast
                // arrives.
                DB_RouteCustomers.insertRouteTime(starttime, endtime);

                RouteEditorTask task = new RouteEditorTask(RouteEditorActivity.this, RouteEditorActivity.this);
                task.setId(1005);
                progressDialogFlag = true;
                addTask(task);
                task.execute(starttime);
                isSending = true;

                dialog.dismiss();
            }

        });

        // Cancel only closes the dialog, and nothing is stored.
        dialog.setCancelOnClickListener(new RouteTimeDialog.CancelOnClickListener() {

            @Override
            public void onClick(View cancelButton) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Sets all four flags of the current route's status to "1", creating the row first when it is
     * missing, and marks the edits as unsaved. The isSend flag set here is what ischange later
     * finds in back().
     */
    private void judgeRouteStatus() {
        RouteStatus stat = DB_RouteCustomers.selectRouteStatus(lineNum);
        if (stat == null) {
            setStatus(lineNum);
            stat = DB_RouteCustomers.selectRouteStatus(lineNum);
        }
        stat.setIsChange("1");
        stat.setIsSave("1");
        stat.setIsSend("1");
        stat.setIsRecover("1");
        DB_RouteCustomers.updateRouteStatus(stat);
        ischage = true;
    }

    /**
     * DisapearThread
     */
    private class DisapearThread implements Runnable {

        public void run() {
            dialog.setVisibility(View.INVISIBLE);
        }
    }

    private String isTabNum = "1";
    /**
     * Starts at -1 so that the first onScroll call always updates the header.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * In the move cases, msg.obj is the row being moved and its id locates the CustRoutInfo in the
     * source map, so that entry must exist or get() returns null and the next call throws. The
     * entry moves to the other map and the row is appended to the destination list; this code does
     * not remove the row from the source list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 拖去新线路
                case 2:
                    Log.e("handler--msg--what", "2");
                    judgeRouteStatus();
                    CustRoutInfo added = new CustRoutInfo();
                    added = attachMap.get(getCustId((GroupMemberBean) msg.obj));
                    added.setOperate("1");
                    added.getRoutecust().setROUTE_NUMBER(lineNum);
                    added.setIsPlaning("1");
                    added.getRoutecust().setSOURCE("local");
                    newMap.put(added.getRoutecust().getID(), added);
                    attachMap.remove(getCustId((GroupMemberBean) msg.obj));

                    newlists.add((GroupMemberBean) msg.obj);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    sideBar.notifyDataSetChanged(attachadapter.getAlphabets());
                    break;
            // 拖去无线路
                case 5:
                    Log.e("handler--msg--what", "5");
                    judgeRouteStatus();
                    CustRoutInfo withdrawn = new CustRoutInfo();
                    withdrawn = newMap.get(getCustId((GroupMemberBean) msg.obj));
                    withdrawn.setOperate("");
                    withdrawn.getRoutecust().setROUTE_NUMBER(withdrawn.getCustomerOldRoute());
                    withdrawn.setIsPlaning("0");
                    attachMap.put(withdrawn.getRoutecust().getID(), withdrawn);
                    newMap.remove(getCustId((GroupMemberBean) msg.obj));

                    attachlists.add((GroupMemberBean) msg.obj);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;
                // On-route to off-route with route "0" and source cleared, instead of the old
                // route.
                case 6:
                    Log.e("handler--msg--what", "6");
                    judgeRouteStatus();
                    CustRoutInfo cleared = new CustRoutInfo();
                    cleared = newMap.get(getCustId((GroupMemberBean) msg.obj));
                    cleared.setOperate("");
                    cleared.getRoutecust().setROUTE_NUMBER("0");
                    cleared.setIsPlaning("0");
                    cleared.getRoutecust().setSOURCE(null);
                    attachMap.put(cleared.getRoutecust().getID(), cleared);
                    newMap.remove(getCustId((GroupMemberBean) msg.obj));

                    attachlists.add((GroupMemberBean) msg.obj);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;
                // Off-route to on-route with operate "0"; unlike case 2, the source is left as it
                // is.
                case 8:
                    Log.e("handler--msg--what", "8");
                    judgeRouteStatus();
                    CustRoutInfo restored = new CustRoutInfo();
                    restored = attachMap.get(getCustId((GroupMemberBean) msg.obj));
                    restored.setOperate("0");
                    restored.getRoutecust().setROUTE_NUMBER(lineNum);
                    restored.setIsPlaning("1");
                    newMap.put(restored.getRoutecust().getID(), restored);
                    attachMap.remove(getCustId((GroupMemberBean) msg.obj));

                    newlists.add((GroupMemberBean) msg.obj);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;
                // On-route to off-route with operate "2" and the old route restored.
                case 7:
                    Log.e("handler--msg--what", "7");
                    judgeRouteStatus();
                    CustRoutInfo removed = new CustRoutInfo();
                    removed = newMap.get(getCustId((GroupMemberBean) msg.obj));
                    removed.setOperate("2");
                    removed.getRoutecust().setROUTE_NUMBER(removed.getCustomerOldRoute());
                    removed.setIsPlaning("0");
                    attachMap.put(removed.getRoutecust().getID(), removed);
                    newMap.remove(getCustId((GroupMemberBean) msg.obj));

                    attachlists.add((GroupMemberBean) msg.obj);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;
                case 9:
                    Log.e("handler--msg--what", "9");
                    judgeRouteStatus();
                    newadapter.notifyDataSetChanged();
                    break;
                case 0:
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;
                // Picking the route already being edited does nothing; any other pick saves the
                // current route as task 10042, and only a successful save switches lineNum.
                case 99:
                    Log.e("week", msg.obj.toString());
                    newline = msg.arg1 + "";
                    Log.e("newline", newline);
                    if (lineNum.equals(newline)) {
                    } else {
                        saveAfterChangelines();
                    }
                    break;
            // 保存更改线路,不上传
                case 1:
                    setStatus(lineNum);
                    initData();
                    ischage = false;
                    break;
            }
        }
    };

    private LinearLayout titleLayout;

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Returns the character code of the sort letter at position, with positions past the end
     * clamped to the last row (with 5 rows, position 7 reads row 4). An empty off-route list
     * yields 'A'.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (isTabNum.equals("1")) {
            if (position >= newlists.size()) {
                position = newlists.size() - 1;
                return newlists.get(position).getSortLetters().charAt(0);
            } else {
                return newlists.get(position).getSortLetters().charAt(0);
            }
        } else {
            if (attachlists.size() > 0) {
                if (position >= attachlists.size()) {
                    position = attachlists.size() - 1;
                    return attachlists.get(position).getSortLetters().charAt(0);
                } else {
                    return attachlists.get(position).getSortLetters().charAt(0);
                }
            } else {
                return "A".charAt(0);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        if (isTabNum.equals("1")) {
            for (int i = 0; i < newlists.size(); i++) {
                String sortStr = newlists.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < attachlists.size(); i++) {
                String sortStr = attachlists.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Runs only on the off-route tab. When the first visible row changes, the header's margin is
     * reset and its text is set to the letter of the section that row belongs to. When the next
     * row starts a new section, the header is shifted up by how far the first child's bottom has
     * risen above the header's height.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isTabNum.equals("1")) {
            int section = getSectionForPosition(firstVisibleItem);
            int nextSection = getSectionForPosition(firstVisibleItem + 1);
            int nextSecPosition = getPositionForSection(nextSection);
            if (firstVisibleItem != lastFirstVisibleItem) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                params.topMargin = 0;
                titleLayout.setLayoutParams(params);
                // Returning here also skips the update of lastFirstVisibleItem at the end.
                if (attachlists.size() <= 0) {
                    return;
                }
                title.setText(attachlists.get(getPositionForSection(section)).getSortLetters());
            }
            // 下一分组的标题到达顶部时把当前标题推上去
            if (nextSecPosition == firstVisibleItem + 1) {
                View childView = view.getChildAt(0);
                if (childView != null) {
                    int titleHeight = titleLayout.getHeight();
                    int bottom = childView.getBottom();
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    if (bottom < titleHeight) {
                        // For example, a 40 px header with a first child whose bottom is at 25 px
                        // gives a topMargin of -15, pushing the header partly out of view.
                        float pushedDistance = bottom - titleHeight;
                        params.topMargin = (int) pushedDistance;
                        titleLayout.setLayoutParams(params);
                    } else {
                        if (params.topMargin != 0) {
                            params.topMargin = 0;
                            titleLayout.setLayoutParams(params);
                        }
                    }
                }
            }

            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Returns the text after the first "∫", for example "Shop∫C102" gives "C102"; when there is no
     * "∫", indexOf gives -1 and the whole name is returned.
     */
    private String getCustId(GroupMemberBean lists) {
        String cust = lists.getName();
        String custId = cust.substring(cust.indexOf("∫") + 1);
        return custId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Back is consumed and routed through back() so unsaved or unsent edits are handled
        // first; other keys keep their usual handling.
        return true;
    }

    /**
     * 保存更改线路
     */
    private DialogInterface.OnClickListener routeCancelSaveChangeDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                dialog.dismiss();
                saveAfterupload();
            } else {
                dialog.dismiss();
                DB_RouteCustomers.recoverRouteCustomers();
                DB_RouteCustomers.deleteRouteCustTemp();
                RouteEditorActivity.this.finish();
            }
        }
    };

    /**
     * 提交回收
     */
    private DialogInterface.OnClickListener routeCustomersBackDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                sendinfo();// 提交
            } else {
                DB_RouteCustomers.recoverRouteCustomers();
                DB_RouteCustomers.deleteRouteCustTemp();
                RouteEditorActivity.this.finish();
            }
        }
    };

    /**
     * Reacts only to sync broadcasts of the route-customers type whose status is done or failed;
     * both outcomes clear isSending.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("sfa.action.sync.change".equals(intent.getAction())) {
                int type = intent.getIntExtra("sfa.extra.sync.type", 0);
                if (RouteEditorTask.LOGIC_ROUTE_CUSTOMERS == type) {
                    int status = intent.getIntExtra("sfa.extra.sync.status", 0);
                    if (SyncService.STATE_DONE == status || SyncService.STATE_FAILED == status) {
                        if (SyncService.STATE_DONE == status) {
                            Toast.makeText(
                                    RouteEditorActivity.this,
                                    RouteEditorActivity.this.getResources().getString(
                                            R.string.SYNCPAGE_STATUS_SUCCESSFUL), Toast.LENGTH_SHORT).show();
                            // On success, the sync keys are cleared on every ROUTE_CUSTOMERS row
                            // and the temp copy is rebuilt from the updated data.
                            SelberexDBApplication.getDataProvider().execute(
                                    "update ROUTE_CUSTOMERS set sync_trans_key=null ");
                            DB_RouteCustomers.updateSendRouteCustData();
                            DB_RouteCustomers.deleteRouteCustTemp();
                            DB_RouteCustomers.copyRouteCustomersToTemp();
                            // The sync id is read as a string of single-character route numbers,
                            // and the status row of each one is deleted; for example, "13" deletes
                            // the rows for routes "1" and "3". The extra has to be present,
                            // because a null string would throw in length().
                            String sendflag = intent.getStringExtra("sfa.extra.sync.id");
                            while (sendflag.length() > 0) {
                                String num = sendflag.substring(0, 1);
                                DB_RouteCustomers.deleteRouteStatus(num);
                                sendflag = sendflag.substring(1);
                            }
                            // The old data is cleared and both lists are reloaded for lineNum.
                            newlists.clear();
                            attachlists.clear();
                            newMap.clear();
                            attachMap.clear();
                            newadapter.notifyDataSetChanged();
                            attachadapter.notifyDataSetChanged();
                            initData();
                        } else if (SyncService.STATE_FAILED == status) {
                            Toast.makeText(
                                    RouteEditorActivity.this,
                                    RouteEditorActivity.this.getResources().getString(
                                            R.string.SYNCPAGE_STATUS_FAILED), Toast.LENGTH_SHORT).show();
                        }
                        isSending = false;
                    }
                }
            }
        }
    };

    /**
     * 检查是否设置编辑时间段
     */
    private boolean identifyTime() {
        boolean flag = true;
        String identifyTime = DB_FndSystemProfile.getValueByKey("mobile_edit_route_latesttime");
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String current = df.format(new Date());
        current = current.substring(0, current.lastIndexOf(":"));
        Log.e("current-time", current);
        if (!StringUtil.isEmpty(identifyTime)) {
            if (Integer.valueOf(identifyTime.replace(":", "")) < Integer.valueOf(current.replace(":", ""))) {
                Toast.makeText(this, R.string.route_identify_time, Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 修改客户的顺序
     */
    private void setCustomerSequence() {
        int j = 1;
        for (GroupMemberBean lists : newlists) {
            String cust = lists.getName();
            String custId = cust.substring(cust.indexOf("∫") + 1);
            newMap.get(custId).setNewSequence(j + "");
            j++;
        }
    }

    /**
     * Menu item id 0 opens the map and id 1 is finish; onOptionsItemSelected dispatches on these
     * ids.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "map").setIcon(R.drawable.menu_icon_location)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 0, "finish").setTitle(R.string.summary_detail_finish)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast second tap is ignored and passed to the superclass without acting.
        if (AndroidUtils.isFastDoubleClick()) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) {
            back();
        } else if (item.getItemId() == 0) {
            // The current route is saved as task 10043 first; both maps are then passed to the map
            // screen as one serializable map, together with the route number and hasEdit.
            saveChangelines();
            HashMap<String, HashMap<String, CustRoutInfo>> lines = new HashMap<String, HashMap<String, CustRoutInfo>>();
            lines.put("newRoutelines", newMap);
            lines.put("attachRoutelines", attachMap);
            DB_FndSystemProfile.getValueByKey("map_location_strategy");
            Intent intent = new Intent(RouteEditorActivity.this, RouteEditorMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("lines", lines);
            if (intent != null) {
                intent.putExtras(bundle);
                intent.putExtra("routeNumber", lineNum);
                intent.putExtra("hasEdit", hasEdit);
                RouteEditorActivity.this.startActivity(intent);
            }
        } else if (item.getItemId() == 1) {
            // Finish needs a network connection. Unless a send is already running, both remaining
            // branches end in save-then-send (task 10041).
            if (NetUtil.isNetworkConnected(this)) {
                if (ischage) {
                    saveAfterupload();
                } else if (isSending) {
                    Toast.makeText(RouteEditorActivity.this,
                            RouteEditorActivity.this.getResources().getString(R.string.ROUTE_SAVE_SEND_3),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<RouteStatus> statuslist = DB_RouteCustomers.selectRouteStatus();
                    for (RouteStatus itemtmp : statuslist) {
                        if (itemtmp.getIsSend().equals("1")) {
                        }
                    }
                    saveAfterupload();
                }
            } else {
                showToast(R.string.ORIENTATION_NETWORK_NOT_OPEN);
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
