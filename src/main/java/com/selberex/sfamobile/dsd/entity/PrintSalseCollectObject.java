/*
 * Prints a summary of cash receipts for the current date. For each vehicle that has receipts, it
 * lists every receipt's customer, type and amount, then that vehicle's subtotal; a grand total
 * comes last. All sums are float.
 */
package com.selberex.sfamobile.dsd.entity;

import com.selberex.mobile.module.dsd.entity.DSDCashReceiptsAll;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.bluetooth.entity.PrintObject;
import com.selberex.sfamobile.dsd.settlement.db.DBAccess;

/**
 * 当日销售收款汇总:每辆车的各笔收款和合计
 */
public class PrintSalseCollectObject extends PrintObject {

	@Override
	public String getPrintContent() {
		StringBuilder sb = new StringBuilder("销售收款汇总\n日期: ").append(DateUtil.getFormatTime("yyyy-MM-dd")).append('\n');
		float all = 0;
		// Vehicles come from the cash receipts themselves, so a vehicle with no receipts does not
		// appear.
		for (TruckInfo truck : DBAccess.getTruckInfosFromCashReceipt()) {
			float sum = 0;
			sb.append("车辆: ").append(truck.getShipUnitNumber()).append('\n');
			for (DSDCashReceiptsAll r : DBAccess.getCashReceiptsByShipUnit(truck.getShipUnitID())) {
				sb.append(r.getCustomerName()).append("  ").append(r.getTRANSACTION_TYPE_NAME()).append("  ").append(r.getTRANSACTION_AMOUNT()).append('\n');
				// An amount that cannot be parsed counts as 0: "12.5" and "abc" give a subtotal of
				// 12.5. Float addition can print values such as 0.30000001.
				sum += StringUtil.toFloat(r.getTRANSACTION_AMOUNT(), 0);
			}
			sb.append("小计: ").append(sum).append('\n');
			all += sum;
		}
		return sb.append("合计: ").append(all).append('\n').toString();
	}
}
