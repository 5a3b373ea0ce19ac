/*
 * Builds a single-choice dialog whose initially checked item is SFAApplication.printStyleSetting
 * as read at construction. Choosing an item saves its index through setPrintStyleSetting and
 * closes the dialog; Cancel closes it without changes.
 */
package com.selberex.sfamobile.login.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;

/**
 * 打印设置:选择打印方式(0 蓝牙打印机,1 打印服务),保存到SFAApplication.printStyleSetting
 */
public class PrintSettingDialog {

	private final AlertDialog.Builder mBuilder;

	public PrintSettingDialog(final Context context) {
		mBuilder = new AlertDialog.Builder(context)
				.setTitle(R.string.print_setting_title)
				.setSingleChoiceItems(R.array.print_styles, SFAApplication.printStyleSetting,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SFAApplication.setPrintStyleSetting(context, which);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.GENERAL_CANCEL, null);
	}

	/**
	 * Each call builds a new dialog from the same builder, so the checked item stays the value
	 * captured when this object was made.
	 */
	public void show() {
		mBuilder.show();
	}
}
