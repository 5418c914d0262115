/*
 * Adapts AsyncTask to a listener. Subclasses supply the background work, and each UI-thread
 * callback (pre-execute, progress, post-execute, cancel) is passed to the TaskListener when one is
 * set. The listener must be set before execute() to receive onPreExecute.
 */
package com.alsavan.DataCollect.Task;

import android.os.AsyncTask;

/**
 * 通用后台任务：子类实现 _doInBackground，执行的各阶段转给 TaskListener。
 */
public abstract class GenericTask extends AsyncTask<Object, Object, TaskResult> {

	private TaskListener mListener = null;

	protected abstract TaskResult _doInBackground(Object... params);

	public void setListener(TaskListener taskListener) {
		mListener = taskListener;
	}

	public TaskListener getListener() {
		return mListener;
	}

	/**
	 * publishProgress is protected final. This public wrapper lets code outside the subclass
	 * report progress from the background thread.
	 */
	public void doPublishProgress(Object... values) {
		super.publishProgress(values);
	}

	@Override
	protected TaskResult doInBackground(Object... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only the first value is passed on. A call with no values is dropped.
		if (mListener != null && values != null && values.length > 0) {
			mListener.onProgressUpdate(this, values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}
}
