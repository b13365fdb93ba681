/*
 * Receives GCM broadcasts through the library's receiver and names the fully qualified intent
 * service that handles them.
 */
package com.jalnelin;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.jalnelin.GCMIntentService";
	}
}
