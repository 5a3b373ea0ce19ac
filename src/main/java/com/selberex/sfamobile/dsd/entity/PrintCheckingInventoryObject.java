/*
 * Builds the text of a stock-count slip from a DSD_CHECKING_INVENTORY header and its lines, keyed
 * by DCI_ID. The header gives the code, date and vehicle number. Each line gives stack, product,
 * book quantity, counted quantity and, when they differ, the difference and its reason. The
 * signature path from PrintObject is appended last.
 */
package com.selberex.sfamobile.dsd.entity;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.bluetooth.entity.PrintObject;

/**
 * 盘点单:车辆、日期和各货柜产品的账面数、实盘数、差异和原因
 */
public class PrintCheckingInventoryObject extends PrintObject {

	private String transId;

	public PrintCheckingInventoryObject(String transId) {
		this.transId = transId;
	}

	@Override
	public String getPrintContent() {
		StringBuilder sb = new StringBuilder("盘点单\n");
		// The left join keeps the header even when the vehicle row is missing; the vehicle then
		// prints as null.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select ci.CODE, ci.CHECK_DATE, u.SHIP_UNIT_NUMBER from DSD_CHECKING_INVENTORY ci"
						+ " left join DSD_SHIP_UNIT u on ci.SHIP_UNIT_ID=u.SHIP_UNIT_ID where ci.DCI_ID=?", new String[] { transId });
		// With no header row for this ID, the slip has only its title before the lines.
		if (c.moveToFirst()) {
			sb.append("单号: ").append(c.getString(0)).append("\n日期: ").append(c.getString(1)).append("\n车辆: ").append(c.getString(2)).append('\n');
		}
		c.close();
		// Lines are sorted by stack, then by product code, so each stack's products print
		// together.
		c = SelberexDBApplication.getDataProvider().query(
				"select s.SHIP_UNIT_STACK_NAME, p.NAME, l.ACCOUNT_QUANTITY, l.QUANTITY, l.DIFFERENCE_QUANTITY, l.DIFFERENCE_REASON"
						+ " from DSD_CHECKING_INVENTORY_LINE l left join DSD_SHIP_UNIT_STACK s on l.SHIP_UNIT_STACK_ID=s.SHIP_UNIT_STACK_ID"
						+ " left join PRODUCTS p on l.INVENTORY_ITEM_ID=p.ID where l.DCI_ID=? order by l.SHIP_UNIT_STACK_ID, p.CODE",
				new String[] { transId });
		while (c.moveToNext()) {
			// A line with book 10, counted 8, difference -2 and reason "broken" prints "stackname
			// product  10->8  -2 broken". A difference of 0 leaves off the last part.
			sb.append(c.getString(0)).append("  ").append(c.getString(1)).append("  ").append(c.getInt(2)).append("->").append(c.getInt(3))
					.append(c.getInt(4) == 0 ? "" : "  " + c.getInt(4) + " " + c.getString(5)).append('\n');
		}
		c.close();
		// The signature line appears only once a path has been set.
		if (getOtherPath() != null) {
			sb.append("签名: ").append(getOtherPath()).append('\n');
		}
		return sb.toString();
	}
}
