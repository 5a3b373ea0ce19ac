/*
 * Builds a flat text list of the day's cash receipts. For each ship unit that has receipts, one
 * line holds its number and is followed by one formatted line per receipt of that unit. The data
 * is read once from DBAccess when the activity is created.
 */
package com.selberex.sfamobile.dsd.settlement.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.selberex.mobile.module.dsd.entity.DSDCashReceiptsAll;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.settlement.db.DBAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * 日结:每日销售收款,当天有收款的车辆和各笔收款
 */
public class DailyPaymentFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<String> lines = new ArrayList<String>();
		for (TruckInfo truck : DBAccess.getTruckInfosFromCashReceipt()) {
			lines.add(truck.getShipUnitNumber());
			for (DSDCashReceiptsAll r : DBAccess.getCashReceiptsByShipUnit(truck.getShipUnitID())) {
				// The four values fill the placeholders of dsd_settlement_payment_line in order:
				// receipt number, customer name, type name, amount.
				lines.add(getString(R.string.dsd_settlement_payment_line, r.getRECEIPT_NUMBER(), r.getCustomerName(),
						r.getTRANSACTION_TYPE_NAME(), r.getTRANSACTION_AMOUNT()));
			}
		}
		// With no trucks the list is shown empty.
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
	}
}
