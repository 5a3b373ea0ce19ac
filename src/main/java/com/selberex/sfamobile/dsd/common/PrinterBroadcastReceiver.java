/*
 * A receiver bound to one transaction header at construction; each broadcast it receives runs one
 * update that counts a print and records the time.
 */
package com.selberex.sfamobile.dsd.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.util.DateUtil;

/**
 * 打印完成:交易头的打印次数加一,记下打印时间
 */
public class PrinterBroadcastReceiver extends BroadcastReceiver {

	private int transType;
	private String transHeaderId;

	public PrinterBroadcastReceiver(int transType, String transHeaderId) {
		this.transType = transType;
		this.transHeaderId = transHeaderId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// ifnull treats a missing count as 0, so the first print stores 1; the time is written as
		// text in the yyyy-MM-dd HH:mm:ss form.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_TRANSACTION_HEADERS_ALL set PRINTED_COUNT=ifnull(PRINTED_COUNT,0)+1, LASTED_PRINT_TIME=?"
						+ " where TRANSACTION_HEADER_ID=?", new Object[] { DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss"), transHeaderId });
	}
}
