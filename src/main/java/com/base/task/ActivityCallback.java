package com.base.task;

/** Receives a finished AsyncTaskWithCallback on the main thread, with the tag it was made with. */
public interface ActivityCallback {

	/**
	 * The tag tells apart several tasks sharing one callback.
	 */
	void handleCallback(AsyncTaskWithCallback cmt, int tag);
}
