/*
 * Edits the visit route for one date as two lists: an in-plan list that can be reordered by
 * dragging, and an out-of-plan list. On each resume, two VisitLineEditTask loads (ids 1000 and
 * 1002) fill newMap and attachMap, and onPostExecute builds a fresh adapter on each result.
 * Messages to the handler that both adapters receive move an item from one list to the other and
 * mark the screen as changed. Saving runs task 10041 with newMap and, on success, task 1005 sends
 * the route. A sync broadcast of type 214 then ends sending and, on success, closes the screen.
 */
package com.selberex.sfamobile.visit.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selberex.mobile.entity.CustomerRouteDetails;
import com.selberex.mobile.module.visitlineedit.DBVisitRouteDetails;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.util.AndroidUtils;
import com.selberex.mobile.util.NetUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseListActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.widget.ThemedRadioButton;
import com.selberex.sfamobile.visit.adapter.VisitLineEditAdapter;
import com.selberex.sfamobile.visit.task.VisitLineEditTask;

import selberex.mobile.android.framework.android.Task;
import selberex.mobile.android.framework.widget.DragSortListView;

import java.util.ArrayList;

/**
 * 拜访路线编辑
 */
@SuppressLint("DefaultLocale")
public class VisitLineEditActivity extends BaseListActivity {
    private TextView dateTV;// 日期
    private DragSortListView newRouteLV;// 计划内路线
    private ListView AttachRouteLV;// 计划外路线
    private TextView toastTV;// 修改提示

    private String selectdate;// 选择的日期

    /**
     * In-plan items: onPostExecute replaces this reference with task 1000's list, the handler adds
     * to and removes from it, and the save task is given it.
     */
    private ArrayList<CustomerRouteDetails> newMap = new ArrayList<>();
    private ArrayList<CustomerRouteDetails> attachMap = new ArrayList<>();

    ProgressDialog prigress;

    private VisitLineEditAdapter newadapter;
    private VisitLineEditAdapter attachadapter;

    /**
     * Set by any drag drop or handler move, and cleared in onResume and after a successful save;
     * it decides whether leaving asks to save and whether the done item saves at all.
     */
    private boolean ischage = false;// 是否做过修改
    /**
     * True from sendinfo until a type 214 sync broadcast reports done or failed; while true, back
     * only shows a toast and send refuses to start another send.
     */
    private boolean isSending = false;

    /**
     * Holds "1" while the in-plan tab is shown and "0" while the out-of-plan tab is shown.
     */
    private String isTabNum = "1";

    ThemedRadioButton rbWithinPlan;// 计划内拜访路线
    ThemedRadioButton rbWithoutPlan;// 计划外拜访路线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 设置公共的标题栏
         */
        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        setContentView(R.layout.activity_visit_line_edit);
       setTitle(R.string.visit_line_edit);
        // May be null; initView shows only the first ten characters, and only when there are at
        // least ten.
        selectdate = getIntent().getStringExtra("selectdate");

        // A failure in initView is only printed, so onCreate still registers the receiver.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered here and unregistered in onDestroy, so sync results are received for the
        // activity's whole life, including while it is paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sfa.action.sync.change");
        registerReceiver(this.receiver, filter);
    }

    private void initView() throws Exception {
        dateTV = this.findViewById(R.id.dateTV);
        toastTV = this.findViewById(R.id.toastTV);

        if (selectdate != null && selectdate.length() >= 10) {
            dateTV.setText(selectdate.substring(0, 10));
        }

        rbWithinPlan = findViewById(R.id.rb_within_plan);
        rbWithoutPlan = findViewById(R.id.rb_without_plan);

        rbWithinPlan.setOnClickListener(this);
        rbWithoutPlan.setOnClickListener(this);

        // Built on the still-empty lists so the performClick below can notify an adapter before
        // any data has loaded; onPostExecute replaces both adapters.
        newadapter = new VisitLineEditAdapter(this, newMap, handler, true);
        attachadapter = new VisitLineEditAdapter(this, attachMap, handler, false);

        newRouteLV = getListView();
        AttachRouteLV = findViewById(R.id.AttachRouteLV);
        // Goes through onClick, so the screen opens on the in-plan tab with the hint text visible.
        rbWithinPlan.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_within_plan:// 计划内路线
                newRouteClick();
                break;
            case R.id.rb_without_plan:// 计划外路线
                noAttachRouteClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads both lists and clears the flag, so moves that
        // were not saved are dropped.
        ischage = false;
        initData();
    }

    @Override
    protected void onDestroy() {
        // 销毁前，先取消注册
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    // 计划路线点击
    public void newRouteClick() {
        isTabNum = "1";
        toastTV.setVisibility(View.VISIBLE);
        newRouteLV.setVisibility(View.VISIBLE);
        AttachRouteLV.setVisibility(View.GONE);

        newadapter.notifyDataSetChanged();
    }

    // 计划外路线点击
    public void noAttachRouteClick() {
        isTabNum = "0";
        toastTV.setVisibility(View.GONE);
        newRouteLV.setVisibility(View.GONE);
        AttachRouteLV.setVisibility(View.VISIBLE);
        attachadapter.notifyDataSetChanged();
    }

    private void initData() {
        // Both tasks get the same date; only the ids 1000 and 1002 tell their results apart in
        // onPostExecute.
        VisitLineEditTask task = new VisitLineEditTask(this, this);
        task.setId(1000);
        progressDialogFlag = true;
        addTask(task);
        task.execute(selectdate);

        VisitLineEditTask task2 = new VisitLineEditTask(VisitLineEditActivity.this, this);
        task2.setId(1002);
        progressDialogFlag = true;
        addTask(task2);
        task2.execute(selectdate);
    }

    /**
     * Called only after a successful save; while a send is running it shows a toast instead of
     * starting a second send task.
     */
    public void send() {
        if (!isSending) {
            sendinfo();
        } else {
            showToast(R.string.ROUTE_SAVE_SEND_3);
        }
    }

    /**
     * Saves the current in-plan list for the date; onPostExecute case 10041 reads the Boolean
     * result and moves on to send.
     */
    private void saveAfterupload() {
        VisitLineEditTask task = new VisitLineEditTask(this, this);
        task.setId(10041);
        progressDialogFlag = true;
        addTask(task);
        task.execute(newMap, selectdate);
    }

    @Override
    public void onPostExecute(Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        switch (task.getId()) {
            case 1000:
                // A null result or null first element keeps the previous list, but the adapter is
                // still rebuilt below.
                if (result != null && result[0] != null) {
                    newMap = (ArrayList<CustomerRouteDetails>) result[0];
                }

                // A new adapter is needed because newMap may now be a different list object; the
                // drop listener and dragging are set on the list view after the adapter is
                // attached.
                newadapter = new VisitLineEditAdapter(this, newMap, handler, true);
                setListAdapter(newadapter);
                newRouteLV = getListView();
                newRouteLV.setDropListener(onDrop);
                newRouteLV.setDragEnabled(true);
                break;
            case 1002:
                if (result != null && result[0] != null) {
                    attachMap = (ArrayList<CustomerRouteDetails>) result[0];
                }

                AttachRouteLV = findViewById(R.id.AttachRouteLV);
                attachadapter = new VisitLineEditAdapter(this, attachMap, handler, false);
                AttachRouteLV.setAdapter(attachadapter);
                break;
            // A true result clears the change flag before sending, so backing out during the send
            // does not ask to save again; a null result does nothing and shows no toast.
            case 10041:
                if (result != null && result[0] != null) {
                    boolean flag = (Boolean) result[0];
                    if (flag) {
                        ischage = false;
                        send();
                    } else {
                        showToast(R.string.ROUTE_SAVE_FAILD);
                    }
                }
                break;
        }
    }

    @Override
    public DragSortListView getListView() {
        // The cast requires the list view in the layout to be a DragSortListView, otherwise it
        // throws ClassCastException.
        return (DragSortListView) super.getListView();
    }

    /** 移动监听 */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // A drop back onto the same position is ignored and does not mark the route as
            // changed.
            if (from != to) {
                // The item is removed and then inserted at the target position, so the moved row
                // ends up at index to.
                CustomerRouteDetails item = newadapter.getItem(from);
                newadapter.remove(item);
                newadapter.insert(item, to);
                // Moves the row's check state along with the item so that it stays on the same
                // customer.
                newRouteLV.moveCheckState(from, to);
                if (!ischage) {
                    ischage = true;
                }
            }
        }
    };

    // handler主要是用来实现计划内路线和计划外路线之间的切换
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 2 and 8 take item arg1 out of attachMap into the plan, with operate "1" and
            // source "local" for 2 and operate "0" for 8. Codes 6 and 7 take item arg1 out of
            // newMap, with operate "" for 6 and "2" for 7. Any other code changes nothing.
            switch (msg.what) {
                case 2:// 计划内路线
                    Log.e("handler--msg--what", "2");
                    ischage = true;
                    CustomerRouteDetails result = new CustomerRouteDetails();
                    // The new object above is thrown away at once; msg.obj must be a
                    // CustomerRouteDetails and is changed in place before it is added.
                    result = (CustomerRouteDetails) msg.obj;
                    result.setOperate("1");
                    result.setIsPlaning("1");
                    result.setSource("local");
                    // The moved item is appended, so it always lands at the end of the in-plan
                    // order.
                    newMap.add(result);

                    // As an int, arg1 makes the next line call remove(int index) rather than
                    // remove(Object), so arg1 has to be the item's position in the list it is
                    // taken from.
                    int t = msg.arg1;
                    attachMap.remove(t);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();

                    break;
                case 6:// 计划外路线
                    Log.e("handler--msg--what", "6");
                    ischage = true;

                    CustomerRouteDetails result1 = new CustomerRouteDetails();
                    result1 = (CustomerRouteDetails) msg.obj;
                    result1.setOperate("");
                    result1.setIsPlaning("0");
                    attachMap.add(result1);

                    int t1 = msg.arg1;
                    // Same as in case 2, except that arg1 indexes newMap, the list the item
                    // leaves.
                    newMap.remove(t1);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;
                case 8: // 计划内路线
                    Log.e("handler--msg--what", "8");
                    ischage = true;

                    CustomerRouteDetails result3 = new CustomerRouteDetails();
                    result3 = (CustomerRouteDetails) msg.obj;
                    result3.setOperate("0");
                    result3.setIsPlaning("1");
                    newMap.add(result3);

                    int t3 = msg.arg1;
                    attachMap.remove(t3);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;

                case 7: // 计划外路线
                    Log.e("handler--msg--what", "7");
                    ischage = true;

                    CustomerRouteDetails result4 = new CustomerRouteDetails();
                    result4 = (CustomerRouteDetails) msg.obj;
                    result4.setOperate("2");
                    result4.setIsPlaning("0");
                    attachMap.add(result4);

                    int t4 = msg.arg1;
                    newMap.remove(t4);
                    newadapter.notifyDataSetChanged();
                    attachadapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Shared by both dialog buttons: positive saves and stays on the screen until the send
     * finishes, and any other button drops the changes and closes the screen.
     */
    private DialogInterface.OnClickListener routeCancelSaveChangeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (DialogInterface.BUTTON_POSITIVE == which) {
                // 保存数据并发送
                saveAfterupload();

            } else { // 取消，放弃本次修改
                dialog.dismiss();

                VisitLineEditActivity.this.finish(); // 结束当前Activity
            }
        }
    };

    /**
     * Asks before discarding changes only when nothing is being sent; while sending, the screen
     * never closes from here.
     */
    private void back() {

        // 判断任务是否发送中
        if (!isSending) {

            // 是否修改路线
            if (ischage) {
                new AlertDialog.Builder(this).setMessage(R.string.ROUTE_CANCEL_BEFORE_SAVE_CHANGE)
                        .setPositiveButton(R.string.GENERAL_YES, routeCancelSaveChangeDialogListener)
                        .setNegativeButton(R.string.GENERAL_NO, routeCancelSaveChangeDialogListener).show();
            } else {
                finish();
            }
        }
        // 发送中
        else {

            // 判断是否联网
            if (NetUtil.isNetworkConnected(this)) {

                showToast(R.string.ROUTE_SAVE_SEND_3);
            } else {

                showToast(R.string.ORIENTATION_NETWORK_NOT_OPEN);
            }
        }
    }

    /**
     * 发送路线修改操作
     */
    private void sendinfo() {
        // Task 1005's result is not handled in onPostExecute; completion is known only from the
        // sync broadcast that the receiver handles.
        VisitLineEditTask task = new VisitLineEditTask(this, this);
        task.setId(1005);
        progressDialogFlag = true;
        addTask(task);
        task.execute(selectdate);
        isSending = true;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("sfa.action.sync.change".equals(action)) {
                int typeId = intent.getIntExtra("sfa.extra.sync.type", 0);
                // Only sync type 214 is handled, and a missing status reads as 0.
                if (214 == typeId) {
                    int status = intent.getIntExtra("sfa.extra.sync.status", 0);
                    // Any other status leaves isSending true, so back keeps refusing to leave
                    // until done or failed arrives.
                    if (SyncService.STATE_DONE == status || SyncService.STATE_FAILED == status) {
                        if (SyncService.STATE_DONE == status) {
                            VisitLineEditActivity.this.showToast(R.string.SYNCPAGE_STATUS_SUCCESSFUL);
                            // On success the sent route data is updated in the database before the
                            // screen closes; on failure the screen stays open and a new send is
                            // allowed.
                            DBVisitRouteDetails.updateSendRouteCustData();
                            finish();
                        } else {
                            VisitLineEditActivity.this.showToast(R.string.SYNCPAGE_STATUS_FAILED);
                        }
                        isSending = false;
                    }
                }
            }
        }
    };

    /**
     * 增加一个保存的按钮
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one onOptionsItemSelected treats as the done button.
        menu.add(0, 0, 0, "finish").setTitle(R.string.summary_detail_finish)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 防止快速点击再次进入
        if (AndroidUtils.isFastDoubleClick()) {
            return super.onOptionsItemSelected(item);
        }

        if ((android.R.id.home == item.getItemId() || R.id.homeAsUp == item.getItemId()))// back键
        {
            back();
        } else if ((0 == item.getItemId()))// 全量上传的done按钮
        {
            // Done saves only when online and something was changed; the save then leads to the
            // send.
            if (NetUtil.isNetworkConnected(this)) { // 网络已连接
                if (ischage) {
                    saveAfterupload();// 更改保存
                } else {
                    showToast(R.string.not_route_editting_toast);
                }
            } else {
                showToast(R.string.ORIENTATION_NETWORK_NOT_OPEN);
            }
        }
        // The superclass is called for every item, including after back or a save has been
        // started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never reaches the system and leaving always goes through back();
        // other keys keep their system handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
