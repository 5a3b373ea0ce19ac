package com.selberex.sfamobile.attendance.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.selberex.mobile.util.NetUtil;

/**
 * 考勤打卡
 */
public class PunchClockFragment extends Fragment {

	/** 是否有可用的网络 */
	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkConnected(context);
	}
}
