package com.google.analytics.tracking.android;

import android.content.Context;

/** Stand-in for Google Analytics v2: hits go to GAServiceManager's queue. */
public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * Does nothing here; the library makes this the default tracker.
	 */
	public void setDefaultTracker(Tracker tracker) {
	}
}
