/*
 * Lists the goods settlement rows of the current truck, one formatted line per row from
 * DBAccess.getGoodsSettlement. When DsdDbAccess.getTruckInfo returns null, the list is shown
 * empty.
 */
package com.selberex.sfamobile.dsd.settlement.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.dsd.inventery.db.DsdDbAccess;
import com.selberex.sfamobile.dsd.settlement.db.DBAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * 日结:货物结算,当前车辆各产品的当天入库、退货和现有量
 */
public class GoodsSettolementFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<String> lines = new ArrayList<String>();
		TruckInfo truck = DsdDbAccess.getTruckInfo();
		if (truck != null) {
			for (String[] row : DBAccess.getGoodsSettlement(truck.getShipUnitID())) {
				// The cast passes the row's cells as separate format arguments, filling the
				// placeholders in column order, instead of passing the array as one argument.
				lines.add(getString(R.string.dsd_settlement_goods_line, (Object[]) row));
			}
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
	}
}
