/*
 * A dialog using the dialog_sure_quit layout. The message is set at construction, and the confirm
 * and cancel handlers are attached afterwards through the two setters.
 */
package com.selberex.sfamobile.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selberex.sfamobile.R;

/**
 * 确认对话框:一段提示和确定、取消两个按钮
 */
public class SureQuitDialog extends Dialog {

	private final TextView mConfirm;
	private final TextView mCancel;

	public SureQuitDialog(Context context, String msg) {
		super(context);
		setContentView(R.layout.dialog_sure_quit);
		((TextView) findViewById(R.id.tv_sure_quit_msg)).setText(msg);
		mConfirm = findViewById(R.id.tv_sure_quit_confirm);
		mCancel = findViewById(R.id.tv_sure_quit_cancel);
	}

	public void setOnConfirmOnClickListener(final ConfirmOnClickListener listener) {
		// Passes the button's TextView to the listener; nothing here dismisses the dialog, so the
		// listener has to.
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(mConfirm);
			}
		});
	}

	/**
	 * Until this is called, the cancel button does nothing.
	 */
	public void setCancelOnClickListener(final CancelOnClickListener listener) {
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(mCancel);
			}
		});
	}

	public interface ConfirmOnClickListener {
		void onClick(TextView btn);
	}

	public interface CancelOnClickListener {
		void onClick(TextView btn);
	}
}
