/*
 * Base for visit pages. It installs the custom action bar, makes the home button close the page,
 * and builds a leave-visit confirmation dialog. Subclasses show that dialog through showDialog
 * with DIALOG_LEAVE_VISIT; confirming clears the current call and then finishes the page.
 */
package com.selberex.sfamobile.visit.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.CallProcessControl;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

/**
 * 拜访及业务页面的基类
 */
public class VisitBaseActivity extends BaseActivity {

	/** 离开拜访的确认框 */
	public static final int DIALOG_LEAVE_VISIT = 135732;

	/**
	 * Holds the simple name of the runtime subclass, not of VisitBaseActivity.
	 */
	protected final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home finishes the page straight away, without showing the leave-visit dialog.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_LEAVE_VISIT) {
			return new AlertDialog.Builder(this).setMessage(R.string.visit_back_leave)
					.setPositiveButton(R.string.GENERAL_YES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The current call is cleared before the page finishes; choosing No
							// only dismisses the dialog and keeps the visit open.
							CallProcessControl.clear();
							finish();
						}
					}).setNegativeButton(R.string.GENERAL_NO, null).create();
		}
		return super.onCreateDialog(id);
	}

	/** 按钮左边显示图标 */
	protected void setButtonIcon(Button button, int resId) {
		// Only the left drawable is set; passing 0 for the other three leaves them empty.
		button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
}
