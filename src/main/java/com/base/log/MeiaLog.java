package com.base.log;

import android.util.Log;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

/**
 * slf4j Logger that writes to android.util.Log under the simple class name as tag. LOG_LEVEL is
 * how much is written: 5 everything, 4 debug and up, 3 info and up, 2 warn and up, 1 errors, 0
 * nothing (BaseApplication sets 0 for a release build).
 */
public class MeiaLog extends LegacyAbstractLogger {

	private static final long serialVersionUID = 1L;
	/**
	 * The field is volatile, so a level set on one thread reaches the loggers on every thread.
	 * Until the level is set, everything is written.
	 */
	private static volatile int LOG_LEVEL = 5;

	public MeiaLog(Class<?> clazz) {
		// The tag is the simple name, so a nested class logs under its own name only.
		this.name = clazz.getSimpleName();
	}

	public static void setLOG_LEVEL(int level) {
		LOG_LEVEL = level;
	}

	@Override
	public boolean isTraceEnabled() {
		return LOG_LEVEL >= 5;
	}

	@Override
	public boolean isDebugEnabled() {
		return LOG_LEVEL >= 4;
	}

	@Override
	public boolean isInfoEnabled() {
		return LOG_LEVEL >= 3;
	}

	@Override
	public boolean isWarnEnabled() {
		return LOG_LEVEL >= 2;
	}

	@Override
	public boolean isErrorEnabled() {
		return LOG_LEVEL >= 1;
	}

	@Override
	protected String getFullyQualifiedCallerName() {
		// No caller class name is worked out.
		return null;
	}

	@Override
	protected void handleNormalizedLoggingCall(Level level, Marker marker, String messagePattern,
			Object[] arguments, Throwable throwable) {
		// The {} placeholders are filled in order: "a={}" with 3 gives "a=3".
		String msg = MessageFormatter.basicArrayFormat(messagePattern, arguments);
		switch (level) {
		case ERROR:
			Log.e(name, msg, throwable);
			break;
		case WARN:
			Log.w(name, msg, throwable);
			break;
		case INFO:
			Log.i(name, msg, throwable);
			break;
		case DEBUG:
			Log.d(name, msg, throwable);
			break;
		default:
			// TRACE, the only level left over, goes out as verbose.
			Log.v(name, msg, throwable);
		}
	}
}
