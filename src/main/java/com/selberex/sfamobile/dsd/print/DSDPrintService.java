/*
 * A started service that prints one document per command. PRINT_TABLE picks the print object that
 * lays out transaction trans_id, and its content goes to BluetoothPrinter. The service stops
 * itself after each command.
 */
package com.selberex.sfamobile.dsd.print;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selberex.sfamobile.bluetooth.entity.PrintObject;
import com.selberex.sfamobile.dsd.entity.PrintBackCarObject;
import com.selberex.sfamobile.dsd.entity.PrintCheckingInventoryObject;
import com.selberex.sfamobile.dsd.entity.PrintLoadCarObject;

import printer.BluetoothPrinter;

/**
 * 打印服务:按PRINT_TABLE(600入库,602退货,606盘点)排版交易trans_id的单据,发给打印机
 */
public class DSDPrintService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String transId = intent.getStringExtra("trans_id");
		PrintObject object = null;
		// A missing extra reads as -1. That value, like any unknown code, reaches default: nothing
		// is printed, but the service still stops.
		switch (intent.getIntExtra("PRINT_TABLE", -1)) {
		case 600:
			object = new PrintLoadCarObject(transId);
			break;
		case 602:
			object = new PrintBackCarObject(transId);
			break;
		case 606:
			object = new PrintCheckingInventoryObject(transId);
			break;
		default:
			break;
		}
		if (object != null) {
			BluetoothPrinter.print(object.getPrintContent());
		}
		// stopSelf(startId) stops the service only if no later start request has arrived, so
		// queued commands still run.
		stopSelf(startId);
		// If the process is killed, the service is not restarted to replay the request.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
