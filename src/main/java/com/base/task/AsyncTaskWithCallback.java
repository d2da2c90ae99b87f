package com.base.task;

import android.os.AsyncTask;

/**
 * AsyncTask that reports to its ActivityCallback when done, whether it worked or not: the task
 * sets error 1 on failure, and the callback reads it with getError and the result with getResult.
 */
public abstract class AsyncTaskWithCallback<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final ActivityCallback callback;
	private final int tag;
	/**
	 * The field is volatile because the task sets it on the worker thread and the callback reads
	 * it on the main thread.
	 */
	private volatile int error = 0;
	private Result result;

	public AsyncTaskWithCallback(ActivityCallback callback, int tag) {
		this.callback = callback;
		this.tag = tag;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public Result getResult() {
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		// The result is stored first, so getResult works inside the callback. A cancelled task
		// never gets here.
		this.result = result;
		callback.handleCallback(this, tag);
	}
}
