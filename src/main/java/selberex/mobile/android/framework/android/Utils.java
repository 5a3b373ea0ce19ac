/*
 * Shows a ProgressDialog with the message that the back key cannot dismiss, and returns it so the
 * caller can dismiss it.
 */
package selberex.mobile.android.framework.android;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 界面工具
 */
public class Utils {

	/** 显示一个不可取消的进度框 */
	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
