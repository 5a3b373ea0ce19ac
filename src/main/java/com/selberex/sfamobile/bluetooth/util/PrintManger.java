package com.selberex.sfamobile.bluetooth.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selberex.sfamobile.bluetooth.entity.PrintObject;

import printer.BluetoothPrinter;

/**
 * 蓝牙打印:把单据(Bundle里的"data")排版后发给打印机,打完后广播com.selberex.sfamobile.print
 */
public class PrintManger {

	public static final String ACTION_PRINT = "com.selberex.sfamobile.print";

	public static void startPrint(Activity activity, int type, Bundle bundle) {
		PrintObject object = (PrintObject) bundle.getSerializable("data");
		if (object == null) {
			return;
		}
		BluetoothPrinter.print(object.getPrintContent());
		activity.sendBroadcast(new Intent(ACTION_PRINT));
	}
}
