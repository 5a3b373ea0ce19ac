package com.selberex.sfamobile.common;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息
 */
public class MemoryUtils {

	/** 设备的总内存(MB) */
	public static long getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem / 1024 / 1024;
	}
}
