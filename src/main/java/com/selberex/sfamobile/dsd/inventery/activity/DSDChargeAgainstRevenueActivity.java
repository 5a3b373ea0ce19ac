/*
 * Shows one row per pay-for-other item for the truck of the selected plan, each with the summed
 * amount of its cash receipts. onCreate checks that a plan is selected and looks up its truck,
 * closing the screen if either is missing. onResume then calls initData on every return to the
 * screen, and initData rebuilds the rows from the database. initData reads mTruckInfo, so it
 * relies on onCreate having set it.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.db.DB_DSDPayForOther;
import com.selberex.sfamobile.dsd.db.DsdCashClaimDB;
import com.selberex.sfamobile.dsd.entity.DSDCashReceiptsAll;
import com.selberex.sfamobile.dsd.entity.DSDChargeAgainstRevenue;
import com.selberex.sfamobile.dsd.entity.DSDPayOtherInfo;
import com.selberex.sfamobile.dsd.inventery.adapter.DSDChargeAgainstRevenueAdapter;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import java.util.ArrayList;

public class DSDChargeAgainstRevenueActivity extends VisitBaseActivity{
     
	private ListView listView; 
	/**
	 * Cleared at the start of each initData call, so resuming the screen does not add the rows
	 * twice.
	 */
	private ArrayList<DSDChargeAgainstRevenue> listdata = new ArrayList<DSDChargeAgainstRevenue>();
	private DSDChargeAgainstRevenueAdapter adapter;
	private TextView mTruckTV;
	private TruckInfo mTruckInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.dsd_activity_charge_against_revenue);
		setTitle(R.string.dsd_title_payforother);
 
		listView = findViewById(R.id.listView);
		mTruckTV = findViewById(R.id.mTruckTV);
		
		String select_plan_id = SharedPreferenceProvider.getDSDSelectedPlan(this);
        // A null or empty plan id means no plan is chosen. Calling finish() inside onCreate ends
        // the lifecycle before onResume, so initData never runs without a truck.
        if(select_plan_id == null || "".equals(select_plan_id)) {
            Toast.makeText(this, R.string.dsd_toast_unselected_plan, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
		// The ship unit number fills the header. The ship unit ID keys every receipt lookup in
		// initData.
		mTruckInfo = DsdDbAccess.getTruckInfo(select_plan_id);
		if(mTruckInfo != null){
			mTruckTV.setText(mTruckInfo.getShipUnitNumber());
		}else{
			Toast.makeText(this, R.string.dsd_no_cars_payforother, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	 @Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up receipts that changed while another screen was on top.
		initData();
	}
    
	public void initData(){
		listdata.clear();
		ArrayList<DSDPayOtherInfo> data = DB_DSDPayForOther.getpayforother();
		if(data!=null&&data.size()>0){
			for(DSDPayOtherInfo info:data){
				// Receipts for this truck and this item's dictionary item ID, with the truck ID
				// passed as a string.
				ArrayList<DSDCashReceiptsAll> list= DsdCashClaimDB.selectCashRecAllList(mTruckInfo.getShipUnitID()+"", info.getDictionaryitemID());
				
				float amount = 0;
				if(list!=null&&list.size()>0){
					for(DSDCashReceiptsAll tmp: list){
						// Fractions are kept: "12.5" then "3.7" gives 16.2. Unparsable amounts
						// count as 0.
						amount = amount + StringUtil.toFloat(tmp.getTRANSACTION_AMOUNT(), 0);
					}
				}
				
				DSDChargeAgainstRevenue reven = new DSDChargeAgainstRevenue();
				reven.setInfo(info);
				reven.setList(list);
				reven.setShow(false);
				// The float is stored as text, so a total of 16.2f becomes "16.2".
				reven.setTotalAmount(amount+"");
				reven.setShip_unit_id(mTruckInfo.getShipUnitID()+"");
				listdata.add(reven);
			}
		}
		
		// A new adapter is built on each load instead of refreshing the old one.
		adapter = new DSDChargeAgainstRevenueAdapter(this,listdata);
		listView.setAdapter(adapter);
	}
}
