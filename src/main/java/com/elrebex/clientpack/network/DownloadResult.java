package com.elrebex.clientpack.network;

/** What a download gave: value on success, error when it failed. */
public class DownloadResult<T> {

	/**
	 * error is set only on failure. On success value holds whatever createInstance returned, which
	 * may be null.
	 */
	public Exception error;
	public T value;
}
