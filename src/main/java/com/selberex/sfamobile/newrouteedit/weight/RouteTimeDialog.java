/*
 * A dialog that collects a start date and an end date as text, prefilled with the day after
 * tomorrow and the day eight days from today. The buttons only pass clicks to the registered
 * listeners; the dialog neither dismisses nor validates itself, so callers read getStartTime and
 * getEndTime in their confirm listener.
 */
package com.selberex.sfamobile.newrouteedit.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selberex.sfamobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 上传线路前填写线路的开始和结束日期(yyyy-MM-dd),默认后天起一周
 */
public class RouteTimeDialog extends Dialog implements View.OnClickListener {

	private EditText mStartEt;
	private EditText mEndEt;
	private ConfirmOnClickListener mConfirmListener;
	private CancelOnClickListener mCancelListener;

	public RouteTimeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.route_time_title);
		setContentView(R.layout.dialog_route_time);
		mStartEt = findViewById(R.id.route_start_et);
		mEndEt = findViewById(R.id.route_end_et);
		// Opened on a Monday, the start is Wednesday and the end is the following Tuesday, seven
		// days inclusive.
		mStartEt.setText(day(2));
		mEndEt.setText(day(8));
		findViewById(R.id.route_confirm_btn).setOnClickListener(this);
		findViewById(R.id.route_cancel_btn).setOnClickListener(this);
	}

	/**
	 * Adds the days to the current device time and formats in the default locale; crossing a month
	 * end rolls into the next month.
	 */
	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
	}

	@Override
	public void onClick(View v) {
		// Any click other than confirm goes to the cancel listener; with no listener set, the
		// click does nothing.
		if (v.getId() == R.id.route_confirm_btn) {
			if (mConfirmListener != null) {
				mConfirmListener.onClick(v);
			}
		} else if (mCancelListener != null) {
			mCancelListener.onClick(v);
		}
	}

	public String getStartTime() {
		// Valid only after onCreate has run, since the fields are bound there; surrounding spaces
		// are trimmed.
		return mStartEt.getText().toString().trim();
	}

	public String getEndTime() {
		return mEndEt.getText().toString().trim();
	}

	public void setOnConfirmOnClickListener(ConfirmOnClickListener listener) {
		mConfirmListener = listener;
	}

	public void setCancelOnClickListener(CancelOnClickListener listener) {
		mCancelListener = listener;
	}

	public interface ConfirmOnClickListener {
		void onClick(View v);
	}

	public interface CancelOnClickListener {
		void onClick(View v);
	}
}
