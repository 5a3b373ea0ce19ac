package com.selberex.sfamobile.baseactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import selberex.mobile.android.framework.android.Task;

/**
 * 页面基类:setContentView后填充@ViewInject字段,管理页面的后台任务和进度框
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, Task.TaskListener {

	/** 为true时,addTask加入的任务执行期间显示进度框 */
	protected boolean progressDialogFlag;

	private final List<Task<?, ?>> mTasks = new ArrayList<Task<?, ?>>();
	private ProgressDialog mProgressDialog;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews(this, getWindow().getDecorView());
	}

	/**
	 * 按@ViewInject的id给target的字段赋值
	 */
	public static void injectViews(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, root.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * 加入页面管理的任务:progressDialogFlag为true时任务执行期间显示进度框,页面销毁时取消
	 */
	public void addTask(Task<?, ?> task) {
		mTasks.add(task);
		final boolean showProgress = progressDialogFlag;
		task.addTaskListener(new Task.TaskListener() {
			@Override
			public void onProgressUpdate(Task<?, ?> t, String... values) {
			}

			@Override
			public void onPreExecute(Task<?, ?> t) {
				if (showProgress && !isFinishing()) {
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(BaseActivity.this);
						mProgressDialog.setCancelable(false);
					}
					mProgressDialog.show();
				}
			}

			@Override
			public void onPostExecute(Task<?, ?> t, Object[] result) {
				mTasks.remove(t);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				progressDialogFlag = false;
			}
		});
	}

	public void cancelAllTasks() {
		for (Task<?, ?> task : mTasks) {
			task.cancel();
		}
		mTasks.clear();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		cancelAllTasks();
		super.onDestroy();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onProgressUpdate(Task<?, ?> task, String... values) {
	}

	@Override
	public void onPreExecute(Task<?, ?> task) {
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
	}

	/** 日志标签 */
	protected final String TAG = getClass().getSimpleName();
}
