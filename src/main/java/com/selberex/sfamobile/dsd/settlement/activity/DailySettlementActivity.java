/*
 * Shows the day's settlement screen as three fragment tabs under a FragmentTabHost, but only when
 * a truck record exists; without one it shows a toast and finishes. onCreate builds the tabs
 * through initCreateTab, which calls createTabView for each header and records its label in
 * tabList so header clicks can move the selected state. The last tab's header carries a print
 * button that registers mReceiver on first use and starts a print job, and onDestroy unregisters
 * that receiver. A second receiver, mPrtReceiver, is registered in onResume and unregistered in
 * onPause to warn when the printer reports no paper.
 */
package com.selberex.sfamobile.dsd.settlement.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.bluetooth.util.PrintManger;
import com.selberex.sfamobile.dsd.common.PrinterBroadcastReceiver;
import com.selberex.sfamobile.dsd.entity.PrintSalseCollectObject;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.dsd.settlement.fragment.DailyPaymentFragment;
import com.selberex.sfamobile.dsd.settlement.fragment.GoodsSettolementFragment;
import com.selberex.sfamobile.dsd.settlement.fragment.MoneySettlementFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DailySettlementActivity extends BaseActivity {
    private static final String PRNT_ACTION = "android.prnt.message";
    FragmentTabHost mTabHost;
    String[] mTabNames = null;
    private TruckInfo mTruckInfo;
    /**
     * Indexed in step with mTabNames, so the tab name array must not be longer than this array or
     * initCreateTab throws.
     */
    Class[] mClazzes = {
            GoodsSettolementFragment.class,
            DailyPaymentFragment.class, // 每日销售收款
            MoneySettlementFragment.class,};

    PrinterBroadcastReceiver mReceiver;
    /** mReceiver已注册 */
    private boolean mReceiverRegistered;
    IntentFilter printFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ThemeNowNoActionBar);

        setContentView(R.layout.activity_daily_settlement);
        getSupportActionBar().hide();
        mTabNames = getResources().getStringArray(R.array.daily_settlement_tab_name);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab; the tab fragments are placed into realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTruckInfo = DsdDbAccess.getTruckInfo();
        if(mTruckInfo != null){
            initCreateTab();
            SFAApplication.initModuleName(this, getIntent());
            findViewById(R.id.tvback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });

            // Both stay null when no truck exists, which is what lets onDestroy skip
            // unregistering.
            printFilter = new IntentFilter("com.selberex.sfamobile.print");
            mReceiver = new PrinterBroadcastReceiver(2,"1234567");
        }else{
            // 当前没有车辆信息，提示并结束该Activity
            Toast.makeText(this, R.string.dsd_no_truck_info, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PRNT_ACTION);
        registerReceiver(mPrtReceiver, filter);
    }

    /**
     * Paired with onResume so mPrtReceiver is registered only while the activity is in the
     * foreground.
     */
    public void onPause() {
        super.onPause();
        unregisterReceiver(mPrtReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is registered only after a print tap, so unregistering it when no tap happened
        // throws; the catch absorbs that case.
        if(printFilter!=null && mReceiver!=null){
            try{
                unregisterReceiver(mReceiver);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    // 这段代码是处理是否有纸张的广播事件的
    private BroadcastReceiver mPrtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, so only an explicit -1 triggers the out-of-paper
            // toast.
            int ret = intent.getIntExtra("ret", 0);
            if (ret == -1) {
                Toast.makeText(DailySettlementActivity.this, "缺纸！！！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Either up id goes back, and the call still falls through to the superclass handler
        // afterwards.
        if(item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home){
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initCreateTab() {
        mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        // Index 0 gets the back button, the last index the print button and middle tabs neither;
        // with a single name only the back branch applies because index 0 is tested first.
        for (int i = 0; i < mTabNames.length; i++) {
            if (i == 0) {
                mTabHost.addTab(
                        mTabHost.newTabSpec("tab" + i).setIndicator(createTabView(mTabNames[i], true, false)), mClazzes[i], null);
            } else if (i == mTabNames.length - 1) {
                mTabHost.addTab(
                        mTabHost.newTabSpec("tab" + i).setIndicator(createTabView(mTabNames[i], false, true)), mClazzes[i], null);
            } else {
                mTabHost.addTab(
                        mTabHost.newTabSpec("tab" + i).setIndicator(createTabView(mTabNames[i], false, false)), mClazzes[i], null);
            }
        }
        // Relies on createTabView having put each title into tabList; highlights the first tab's
        // label as the initial selection.
        tabList.get(mTabNames[0]).setSelected(true);
    }
    /**
     * Keyed by tab title, so two tabs with the same title would share one entry and the earlier
     * label would lose its selection handling.
     */
    HashMap<String,TextView> tabList = new HashMap<String,TextView>() ;
    HashMap<String,RelativeLayout> tabListLayout = new HashMap<String,RelativeLayout>() ;
    private View createTabView(String mTitle, boolean first, boolean last) {
        LinearLayout layout = new LinearLayout(this);

        final View tabHeaderView;
        tabHeaderView = getLayoutInflater().inflate(
                R.layout.tab_style2, null);
        ((TextView) tabHeaderView.findViewById(R.id.tab_label))
                .setText(mTitle);

        // The title stored as the tag is the key the click listener later uses to find this
        // header's label in tabList.
        tabHeaderView.setTag(mTitle);
        tabList.put(mTitle, tabHeaderView.findViewById(R.id.tab_label));
        tabHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the selected state on every label, then sets it on the tapped one, so
                // exactly one label stays highlighted.
                Iterator<Map.Entry<String, TextView>> iter = tabList.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, TextView> entry = iter.next();
                    String key = entry.getKey();
                    entry.getValue().setSelected(false);
                }
                tabList.get(v.getTag()).setSelected(true);
            }
        });
        if (first && !last) {
            tabHeaderView.findViewById(R.id.tvback)
                    .setVisibility(View.VISIBLE);
            tabHeaderView.findViewById(R.id.tvback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        } else if (!first && last) {
            tabHeaderView.findViewById(R.id.tvprint)
                    .setVisibility(View.VISIBLE);
            tabHeaderView.findViewById(R.id.tvprint).setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Toast.makeText(DailySettlementActivity.this, "print", Toast.LENGTH_SHORT).show();
                    // The receiver is registered on the first tap only and unregistered in onDestroy.
                    if (!mReceiverRegistered) {
                        registerReceiver(mReceiver, printFilter);
                        mReceiverRegistered = true;
                    }
                    // The print job is given a new PrintSalseCollectObject under the key data,
                    // together with the request code 18, through PrintManger.startPrint.
                    Bundle bundule = new Bundle();
                    bundule.putSerializable("data", new PrintSalseCollectObject());
                    PrintManger.startPrint(DailySettlementActivity.this, 18, bundule);

                }
            });
        }
        return tabHeaderView;
    }
}
