/*
 * Logging contract with five single-letter methods. Each takes a tag and a message, has an
 * overload that also takes a Throwable, and returns an int.
 */
package com.base.photoview.log;

public interface Logger {
	int d(String tag, final String msg);

	int d(String tag, final String msg, Throwable tr);

	int e(String tag, final String msg);

	int e(String tag, final String msg, Throwable tr);

	int i(String tag, final String msg);

	int i(String tag, final String msg, Throwable tr);

	int v(String tag, final String msg);

	int v(String tag, final String msg, Throwable tr);

	int w(String tag, final String msg);

	int w(String tag, final String msg, Throwable tr);
}
