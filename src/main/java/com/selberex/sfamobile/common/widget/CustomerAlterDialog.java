/*
 * A thin wrapper over the support AlertDialog.Builder for a yes/no confirmation; each setter
 * forwards to the wrapped builder and returns this for chaining.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 确认对话框:一句提示,是和否两个按钮(是的which为DialogInterface.BUTTON_POSITIVE)
 */
public class CustomerAlterDialog {

	public static class Builder {

		private final AlertDialog.Builder mBuilder;

		public Builder(Context context) {
			// Not cancelable: the back key and outside taps do not close it, so the user must
			// press a button.
			mBuilder = new AlertDialog.Builder(context).setCancelable(false);
		}

		public Builder setMessage(int messageId) {
			mBuilder.setMessage(messageId);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mBuilder.setPositiveButton(textId, listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mBuilder.setNegativeButton(textId, listener);
			return this;
		}

		public AlertDialog show() {
			// Builds and shows the dialog in one step, and returns it so the caller can dismiss it
			// later.
			return mBuilder.show();
		}
	}
}
