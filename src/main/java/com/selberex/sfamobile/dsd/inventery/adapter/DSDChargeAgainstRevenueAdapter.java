/*
 * Lists pay-for-other items. Each row shows the item's name and total; a tap toggles the item's
 * show flag and redraws, which shows or hides one line per receipt with number, customer and
 * amount.
 */
package com.selberex.sfamobile.dsd.inventery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selberex.sfamobile.dsd.entity.DSDCashReceiptsAll;
import com.selberex.sfamobile.dsd.entity.DSDChargeAgainstRevenue;

import java.util.ArrayList;

/**
 * 代收代付:每项的名称和合计,点开后列出各笔收款
 */
public class DSDChargeAgainstRevenueAdapter extends ArrayAdapter<DSDChargeAgainstRevenue> {

	public DSDChargeAgainstRevenueAdapter(Context context, ArrayList<DSDChargeAgainstRevenue> list) {
		// text1 is the view ArrayAdapter fills, and getView then overwrites it.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the row, which is why text1 and the detail visibility
		// are set again on every call.
		View view = super.getView(position, convertView, parent);
		final DSDChargeAgainstRevenue item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getInfo().getName() + "  " + item.getTotalAmount());
		TextView detail = view.findViewById(android.R.id.text2);
		StringBuilder sb = new StringBuilder();
		// getList() must not be null here.
		for (DSDCashReceiptsAll r : item.getList()) {
			sb.append(r.getRECEIPT_NUMBER()).append("  ").append(r.getCustomerName()).append("  ").append(r.getTRANSACTION_AMOUNT()).append('\n');
		}
		// trim() drops the trailing newline after the last receipt.
		detail.setText(sb.toString().trim());
		detail.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
		// The flag is kept on the data item, not the view, so the expanded state survives when a
		// row view is reused for another item.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				item.setShow(!item.isShow());
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
