/*
 * Builds a horizontal row of day buttons from the route_week_days array and reports taps to a
 * Handler set with setHandler; the first day starts checked.
 */
package com.selberex.sfamobile.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selberex.sfamobile.R;

/**
 * 周一到周日的线路选择:选中一天时给handler发消息99,arg1是线路号(1-7),obj是该天的名称
 */
public class WeeksWidget {

	private final Context mContext;
	private Handler mHandler;

	public WeeksWidget(Context context) {
		mContext = context;
	}

	/**
	 * Can be set before or after initView, since the click listeners read mHandler at tap time;
	 * with no handler set, taps are ignored.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public View initView() {
		RadioGroup group = new RadioGroup(mContext);
		group.setOrientation(RadioGroup.HORIZONTAL);
		String[] days = mContext.getResources().getStringArray(R.array.route_week_days);
		for (int i = 0; i < days.length; i++) {
			final RadioButton day = new RadioButton(mContext);
			// RadioGroup tracks the checked button by view ID, so each button needs a unique one.
			day.setId(View.generateViewId());
			day.setText(days[i]);
			day.setGravity(Gravity.CENTER);
			// Removes the radio circle, so the drawable background shows the checked state.
			day.setButtonDrawable(null);
			day.setBackgroundResource(R.drawable.route_week_day);
			day.setChecked(i == 0);
			final int line = i + 1;
			day.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mHandler != null) {
						// Example: tapping the third day sends what 99, arg1 3 and that day's
						// label; tapping a day that is already checked still sends.
						mHandler.sendMessage(Message.obtain(mHandler, 99, line, 0, day.getText().toString()));
					}
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the days.
			group.addView(day, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return group;
	}
}
