/*
 * Totals the day's cash receipts by transaction type name over all ship units that have receipts.
 * It shows one line per type, then a grand total line. Amounts are parsed with StringUtil.toFloat,
 * falling back to 0.
 */
package com.selberex.sfamobile.dsd.settlement.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.selberex.mobile.module.dsd.entity.DSDCashReceiptsAll;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.settlement.db.DBAccess;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 日结:现金结算,当天收款按收款类型合计和总计
 */
public class MoneySettlementFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// LinkedHashMap keeps the types in the order they are first met, so the lines follow
		// receipt order rather than hash order.
		Map<String, Float> sums = new LinkedHashMap<String, Float>();
		float total = 0;
		for (TruckInfo truck : DBAccess.getTruckInfosFromCashReceipt()) {
			for (DSDCashReceiptsAll r : DBAccess.getCashReceiptsByShipUnit(truck.getShipUnitID())) {
				float amount = StringUtil.toFloat(r.getTRANSACTION_AMOUNT(), 0);
				Float sum = sums.get(r.getTRANSACTION_TYPE_NAME());
				// For example, receipts of 10 and 5.5 of the same type give that type a sum of
				// 15.5 and raise the total by 15.5. A type seen for the first time starts from 0.
				sums.put(r.getTRANSACTION_TYPE_NAME(), (sum == null ? 0 : sum) + amount);
				total += amount;
			}
		}
		List<String> lines = new ArrayList<String>();
		for (String type : sums.keySet()) {
			lines.add(getString(R.string.dsd_settlement_money_line, type, sums.get(type)));
		}
		// The total line reuses the per-type format with a localized label in place of a type
		// name.
		lines.add(getString(R.string.dsd_settlement_money_line, getString(R.string.dsd_settlement_total), total));
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
	}
}
