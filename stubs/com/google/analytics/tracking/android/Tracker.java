package com.google.analytics.tracking.android;

/** Stand-in for a Google Analytics v2 tracker. */
public class Tracker {
	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	/**
	 * Ignored here, unlike Analytics' new-session flag.
	 */
	public void setStartSession(boolean startSession) {
	}

	public void sendView(String appScreen) {
		GAServiceManager.getInstance().mHits.add(mTrackingId + " view " + appScreen);
	}
}
