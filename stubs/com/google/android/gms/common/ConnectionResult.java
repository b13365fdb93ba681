package com.google.android.gms.common;

import android.app.*;
import android.content.IntentSender;

/** Stand-in for a Google Play services connection result. */
public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;
	private final int mStatusCode;
	private final PendingIntent mPendingIntent;

	public ConnectionResult(int statusCode, PendingIntent pendingIntent) {
		mStatusCode = statusCode;
		mPendingIntent = pendingIntent;
	}

	public int getErrorCode() {
		return mStatusCode;
	}

	/**
	 * A null intent throws here, while Play services just returns without a resolution.
	 */
	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(mPendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
