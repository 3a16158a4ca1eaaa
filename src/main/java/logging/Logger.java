/*
 * Sends the app's messages to android.util.Log, errors through Log.e and everything else through
 * Log.d, after dropping any message whose level sorts below the current one.
 */
package logging;

import android.util.Log;

/**
 * The app's log: every message at or above the set level goes to android.util.Log.
 */
public final class Logger {
	/**
	 * Declaration order is the severity order the filter compares by, so DEBUG sorts below ERROR.
	 */
	public static enum LogLevel {
		DEBUG, ERROR
	}

	private static final String TAG = "FCDB";
	private static LogLevel level = LogLevel.DEBUG;

	private Logger() {
	}

	public static void setLevel(LogLevel newLevel) {
		level = newLevel;
	}

	public static void log(String message) {
		write(LogLevel.DEBUG, TAG, message);
	}

	public static void logDebug(String tag, String message) {
		write(LogLevel.DEBUG, tag, message);
	}

	public static void logTagged(String tag, String message) {
		write(LogLevel.DEBUG, tag, message);
	}

	public static void logError(String message) {
		write(LogLevel.ERROR, TAG, message);
	}

	private static void write(LogLevel messageLevel, String tag, String message) {
		// With the level set to ERROR, a DEBUG message compares below it and is dropped; at the
		// default DEBUG level both kinds pass.
		if (messageLevel.compareTo(level) < 0)
			return;
		if (messageLevel == LogLevel.ERROR)
			Log.e(tag, String.valueOf(message));
		else
			Log.d(tag, String.valueOf(message));
	}
}
