package tracking;

import android.app.Activity;

import logging.Logger;

/**
 * Records the app's activities as they come to the foreground.
 */
public final class ActivityTracker {

	private ActivityTracker() {
	}

	public static void trackResume(Activity activity) {
		Logger.logDebug("ActivityTracker", "resumed " + activity.getClass().getName());
	}
}
