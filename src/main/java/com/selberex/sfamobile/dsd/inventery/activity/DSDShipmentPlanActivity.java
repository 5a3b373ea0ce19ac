/*
 * Lists shipment plans from the local database and tracks two plans in shared preferences: the
 * selected one and the started one. On create, plan statuses in the database are reconciled with
 * the saved started plan, and the in-memory list is marked before the adapter is attached. Tapping
 * a plan either selects it at once through the Handler, or, when another plan is already started,
 * opens a confirm dialog. Confirming sets the started plan's status to "5803", starts a sync and
 * then selects the tapped plan. listdata is shared by the adapter, the click logic and the
 * Handler, so changes to it are shown only after notifyDataSetChanged.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.module.dsd.entity.TransPlanEnt;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.inventery.adapter.DSDPlanAdapter;
import com.selberex.sfamobile.dsd.inventery.db.DsdPlanDBAccess;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class DSDShipmentPlanActivity extends VisitBaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(id = R.id.planListView)
    ListView planListView;
    DSDPlanAdapter adapter;
    private ArrayList<TransPlanEnt> listdata = new ArrayList<TransPlanEnt>();
    private Dialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsd_activity_shipment_plan);
        String title = getIntent().getStringExtra("module_name");
        if(!StringUtil.isEmpty(title)){
            setTitle(title);
        }else{
            setTitle(R.string.dsd_plan_list);
        }
        initClearData();
        initData();
        adapter = new DSDPlanAdapter(this, listdata);
        planListView.setAdapter(adapter);
        planListView.setOnItemClickListener(this);
    }
    
    /**
     * With no started plan saved, updateAllStatus is applied to every plan. Otherwise every plan
     * id returned by selectStarttingPlanID except the saved one is set to "5803"; for example,
     * with "P2" saved and the query returning P1 and P2, only P1 changes.
     */
    private void initClearData() {
       String starttingPlanID =  SharedPreferenceProvider.getDSDStarttingPlan(this);
       ArrayList<String> tmplist = DsdPlanDBAccess.selectStarttingPlanID();
       if(starttingPlanID == null||"".equals(starttingPlanID)){
           DsdPlanDBAccess.updateAllStatus();
       }else{
           if(tmplist!=null&&tmplist.size()>0){
               for(String plan_id:tmplist){
                   if(!plan_id.equals(starttingPlanID)){
                       DsdPlanDBAccess.updateStatus(plan_id, "5803");
                   }
               }
           }
       }
    }
    private void initData() {
        listdata.clear();
        // The list is cleared and refilled in place, because the adapter holds this same list
        // object.
        listdata.addAll(DsdPlanDBAccess.selectPlanList());
        if(listdata != null && listdata.size()>0){
            String select_plan_id = SharedPreferenceProvider.getDSDSelectedPlan(this);
            String startting_plan_id = SharedPreferenceProvider.getDSDStarttingPlan(this);
            SharedPreferenceProvider.getDSDSelectedDatePlan(this);
            // Marking happens only when a selected plan is saved. A plan that is both selected and
            // started is checked second as the started one, so it ends with select status "2" and
            // status "5802".
            if(select_plan_id!=null){
                for(int i=0;i<listdata.size();i++){
                    TransPlanEnt enttmp = listdata.get(i);
                    if(select_plan_id.equals(enttmp.getPlan_id())){
                        listdata.get(i).setPlan_select_status("1");
                        listdata.get(i).setPlan_status("5801");
                    }
                    if(startting_plan_id!=null&&startting_plan_id.equals(enttmp.getPlan_id())){
                        listdata.get(i).setPlan_select_status("2");
                        listdata.get(i).setPlan_status("5802");
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            final int position, long id) {
        // Plans with status "5803" cannot be chosen and only show a toast.
        if (!listdata.get(position).getPlan_status().equals("5803")) {
            String selected_id = SharedPreferenceProvider
                    .getDSDSelectedPlan(this);
            // With no plan selected yet, the tap is passed straight to the Handler to select the
            // tapped plan.
            if (selected_id == null || "".equals(selected_id)) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = position;
                handler.sendMessage(msg);
            } else {
                // Tapping the plan that is already selected does nothing.
                if (!selected_id.equals(listdata.get(position).getPlan_id())) {
                    String tartting_id = SharedPreferenceProvider
                            .getDSDStarttingPlan(this);
                    if (tartting_id == null || "".equals(tartting_id)) {
                        // When nothing is started, the old selection is reset to "0" in memory
                        // only; the preference is overwritten when the Handler selects the new
                        // plan.
                        for (int i = 0; i < listdata.size(); i++) {
                            if (selected_id.equals(listdata.get(i).getPlan_id())) {
                                listdata.get(i).setPlan_select_status("0");
                            }
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    } else {
                        String car_id = DsdPlanDBAccess.selectCarID(tartting_id);
                        // The started plan's car is compared with the tapped plan's ship unit id
                        // only to choose the dialog text; both branches open the same confirm
                        // dialog.
                        if(car_id.equals(listdata.get(position).getShip_unit_id())){
                            initToast(position,true);
                        }else{
                            initToast(position,false);
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.dsd_toast_colse, Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    /**
     * Builds a custom dialog whose confirm button closes the started plan and then selects the
     * plan at position. Its cancel button only dismisses, leaving every status unchanged.
     */
    private void initToast(final int position,boolean hasOneCar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DSDShipmentPlanActivity.this);
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflate.inflate(R.layout.layout_identity_uploaddata, null);
        TextView identityEdt = layout.findViewById(R.id.identityEdt);
        if(hasOneCar){
            identityEdt.setText(getResources().getString(R.string.dsd_toast_clickcolse));
        }else{
            identityEdt.setText(getResources().getString(R.string.dsd_toast_clickcolse_exchange_car));
        }
        final Button confirmButton = layout.findViewById(R.id.dialog_down_confirm_button);
        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The started plan id is read again when confirm is clicked rather than captured
                // when the dialog opens.
                String tartting_id = SharedPreferenceProvider
                        .getDSDStarttingPlan(DSDShipmentPlanActivity.this);
                DsdPlanDBAccess.updateStatus(tartting_id, "5803");
                // The sync task gets fresh UUIDs for both ids, so each confirmation queues a
                // separate task.
                SyncService.startSyncTask(DSDShipmentPlanActivity.this, new SyncTask(StringUtil.getUUID(), 
                        StringUtil.getUUID(), getResources().getString(R.string.dsd_plan_list), 238));
                // The in-memory entry for the closed plan is changed to match the database update,
                // so the list shows it as closed without a reload.
                for (int i = 0; i < listdata.size(); i++) {
                    if (tartting_id.equals(listdata.get(i).getPlan_id())) {
                        listdata.get(i).setPlan_status("5803");
                        listdata.get(i).setPlan_select_status("3");
                    }
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = position;
                handler.sendMessage(msg);
                // mDialog is a field because both button listeners dismiss it, so it always refers
                // to the most recently shown dialog.
                mDialog.dismiss();
            }
        });
        final Button cancelButton = layout.findViewById(R.id.dialog_down_cencel_button);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        builder.setView(layout);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }
    
    /**
     * The Handler is created on the thread that builds the activity, so selection changes and
     * adapter refreshes run there after onItemClick or the dialog click returns.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                int position = msg.arg1;
                // Only a plan whose select status is "0" is selected. Its id and shipment date are
                // saved as the selected plan with a null second value, it is marked "1" and the
                // list is redrawn.
                if("0".equals(listdata.get(position).getPlan_select_status())){
                    SharedPreferenceProvider.setDSDPlan(DSDShipmentPlanActivity.this, listdata.get(position).getPlan_id(),null,listdata.get(position).getShippment_date());
                    listdata.get(position).setPlan_select_status("1");
                    adapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };
}
