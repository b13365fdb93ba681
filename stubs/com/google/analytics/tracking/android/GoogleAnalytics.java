package com.google.analytics.tracking.android;

import android.content.Context;

/** Stand-in for Google Analytics v2: hits go to GAServiceManager's queue. */
public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void setDefaultTracker(Tracker tracker) {
	}
}
