/*
 * Builds the text of a load slip for one stock transaction. It prints the title, the header ID as
 * the slip number, the date, the vehicle and an optional memo, then one line per stack and product
 * with the quantity and unit name. The return slip subclass reuses all of this and overrides only
 * getTitle.
 */
package com.selberex.sfamobile.dsd.entity;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.bluetooth.entity.PrintObject;

/**
 * 入库单:交易的车辆、日期和各货柜的产品数量
 */
public class PrintLoadCarObject extends PrintObject {

	/**
	 * Protected so that the return slip subclass can use the same header ID.
	 */
	protected String transId;

	public PrintLoadCarObject(String transId) {
		this.transId = transId;
	}

	/**
	 * Hook overridden by the return slip; it is read first thing in getPrintContent.
	 */
	protected String getTitle() {
		return "入库单";
	}

	@Override
	public String getPrintContent() {
		// The header ID is printed as the slip number, which matches insertTransHeader storing the
		// ID as TRANSACTION_NUMBER.
		StringBuilder sb = new StringBuilder(getTitle()).append('\n').append("单号: ").append(transId).append('\n');
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select h.TRANSACTION_DATE, u.SHIP_UNIT_NUMBER, h.MEMO from DSD_SHIP_TRANSACTION_HEADERS_ALL h"
						+ " left join DSD_SHIP_UNIT u on h.SHIP_UNIT_ID=u.SHIP_UNIT_ID where h.TRANSACTION_HEADER_ID=?",
				new String[] { transId });
		if (c.moveToFirst()) {
			sb.append("日期: ").append(c.getString(0)).append('\n').append("车辆: ").append(c.getString(1)).append('\n');
			// The memo line is left out when MEMO is null.
			if (c.getString(2) != null) {
				sb.append("备注: ").append(c.getString(2)).append('\n');
			}
		}
		c.close();
		// abs() makes return lines, which are stored as negative quantities, print as positive: -3
		// prints as 3. Lines are sorted by stack, then by product code.
		c = SelberexDBApplication.getDataProvider().query(
				"select s.SHIP_UNIT_STACK_NAME, p.NAME, di.NAME, abs(l.TRANSACTION_QUANTITY) from DSD_SHIP_TRANSACTION_LINES_ALL l"
						+ " left join DSD_SHIP_UNIT_STACK s on l.SHIP_UNIT_STACK_ID=s.SHIP_UNIT_STACK_ID"
						+ " left join PRODUCTS p on l.INVENTORY_ITEM_ID=p.ID left join DICTIONARYITEMS di on l.UOM=di.DICTIONARYITEMID"
						+ " where l.TRANSACTION_HEADER_ID=? order by l.SHIP_UNIT_STACK_ID, p.CODE", new String[] { transId });
		while (c.moveToNext()) {
			// The unit name follows the quantity with no space, and is left out when no dictionary
			// item matches the line's UOM.
			sb.append(c.getString(0)).append("  ").append(c.getString(1)).append("  ").append(c.getInt(3))
					.append(c.getString(2) == null ? "" : c.getString(2)).append('\n');
		}
		c.close();
		if (getOtherPath() != null) {
			sb.append("签名: ").append(getOtherPath()).append('\n');
		}
		return sb.toString();
	}
}
