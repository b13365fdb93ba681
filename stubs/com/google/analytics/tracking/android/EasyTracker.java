package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Google Analytics v2's EasyTracker: it logs activity starts and stops. */
public class EasyTracker {
	/**
	 * A new object each call, unlike the library's singleton.
	 */
	public static EasyTracker getInstance() {
		return new EasyTracker();
	}

	public void activityStart(Activity activity) {
		Log.i("GAV2", "Activity start " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.i("GAV2", "Activity stop " + activity.getLocalClassName());
	}
}
