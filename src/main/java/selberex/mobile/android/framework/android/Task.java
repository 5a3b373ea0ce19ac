/*
 * Runs doInBackground on a shared cached thread pool and reports to its TaskListeners:
 * onPreExecute is called directly inside execute on the calling thread, then onPostExecute is
 * posted to the main looper with the result. An exception from doInBackground is logged and
 * delivered as a null result. cancel only suppresses onPostExecute; the background work still
 * runs. execute itself never calls onProgressUpdate.
 */
package selberex.mobile.android.framework.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务:doInBackground在后台线程执行,开始、进度和结果在主线程通知各个TaskListener。
 */
public class Task<Params, Progress> {

	/**
	 * One pool for all tasks; a cached pool creates threads on demand and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	protected Context mContext;
	private final List<TaskListener> mListeners = new ArrayList<TaskListener>();
	private int mId;
	/**
	 * volatile because cancel may be called on another thread than the main-thread callback that
	 * reads it.
	 */
	private volatile boolean mCancelled;

	/** 由页面创建的任务,页面实现TaskListener时由页面接收结果 */
	public Task(Activity activity) {
		mContext = activity;
		// Only an activity that implements TaskListener is registered; any other activity leaves
		// the task with no listener.
		if (activity instanceof TaskListener) {
			mListeners.add((TaskListener) activity);
		}
	}

	public Task(Context context, TaskListener listener) {
		mContext = context;
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void addTaskListener(TaskListener listener) {
		// Duplicates, by equals, are skipped so each listener hears each event once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void cancel() {
		mCancelled = true;
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	/**
	 * 后台执行的内容,返回值交给onPostExecute
	 */
	protected Object[] doInBackground(Params... params) {
		return null;
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		// Iterating a copy lets a listener add listeners during its callback without a
		// ConcurrentModificationException.
		for (TaskListener l : new ArrayList<TaskListener>(mListeners)) {
			l.onPreExecute(this);
		}
		// The handler targets the main looper whatever thread calls execute, so onPostExecute
		// always runs on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object[] result;
				try {
					result = doInBackground(params);
				} catch (Exception e) {
					Log.e("Task", "task " + mId + " failed", e);
					result = null;
				}
				final Object[] r = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cancellation is checked on the main thread just before delivery, so a
						// cancel that comes after the post still stops the listeners.
						if (mCancelled) {
							return;
						}
						for (TaskListener l : new ArrayList<TaskListener>(mListeners)) {
							l.onPostExecute(Task.this, r);
						}
					}
				});
			}
		});
	}

	public interface TaskListener {
		void onProgressUpdate(Task<?, ?> task, String... values);

		void onPreExecute(Task<?, ?> task);

		void onPostExecute(Task<?, ?> task, Object[] result);
	}
}
