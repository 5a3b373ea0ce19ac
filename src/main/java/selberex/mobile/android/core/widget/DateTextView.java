/*
 * TextView that listens to its own clicks and opens a DatePickerDialog at the date in its text, or
 * at today when the text does not split into three dash-separated parts; the picked date is
 * written back as yyyy-MM-dd.
 */
package selberex.mobile.android.core.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 显示日期(yyyy-MM-dd)的文本,点击时用日期选择框修改
 */
public class DateTextView extends TextView implements View.OnClickListener {

	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setDateText(String date) {
		setText(date);
	}

	@Override
	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		String[] parts = getText().toString().split("-");
		if (parts.length == 3) {
			// Calendar months count from 0, so the text's month is lowered by one; a part that is
			// not a number throws NumberFormatException here.
			c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		}
		new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is 0-based, hence the +1; Locale.US keeps the digits ASCII,
				// and the format pads the year to four and month and day to two digits.
				setDateText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
