package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.*;

/** Stand-in for Google Analytics v2's dispatcher: dispatch hands the queued hits to the log. */
public class GAServiceManager {
	private static final GAServiceManager INSTANCE = new GAServiceManager();
	final List<String> mHits = new ArrayList<String>();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Logs and drops the hits; the library sends them to Analytics.
	 */
	public void dispatch() {
		for (String hit : mHits) {
			Log.i("GAV2", "Dispatched " + hit);
		}
		mHits.clear();
	}
}
