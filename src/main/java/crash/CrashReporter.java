package crash;

import android.content.Context;
import android.util.Log;

import logging.Logger;

/**
 * Crash reporting: an uncaught exception is written to the log before the previous handler
 * (normally the one that ends the process) runs.
 */
public final class CrashReporter {

	private CrashReporter() {
	}

	public static void register(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Installed once: a later launch keeps the handler that is already there.
		if (previous instanceof Reporter) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new Reporter(previous));
	}

	private static class Reporter implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		Reporter(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			Logger.logError("Crash on thread " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
