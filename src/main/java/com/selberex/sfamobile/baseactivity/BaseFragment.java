package com.selberex.sfamobile.baseactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;

import selberex.mobile.android.framework.android.Task;

/**
 * Fragment基类:任务交给宿主页面管理
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {

	/** 为true时,addTask加入的任务执行期间显示进度框 */
	protected boolean progressDialogFlag;

	protected Context mContext;

	public BaseFragment() {
	}

	public BaseFragment(Context context) {
		mContext = context;
	}

	public void addTask(Task<?, ?> task) {
		BaseActivity activity = (BaseActivity) getActivity();
		activity.progressDialogFlag = progressDialogFlag;
		activity.addTask(task);
		progressDialogFlag = false;
	}
}
