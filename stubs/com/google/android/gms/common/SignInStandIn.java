package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.*;

/**
 * Stand-in for the Play services sign-in: until the user signs in, connect() fails with a result
 * that starts the sign-in screen. The example and tests play it: they set "signed_in" in the
 * "google_account" preferences and return RESULT_OK.
 */
public abstract class SignInStandIn implements GooglePlayServicesClient {
	public static class Setup<B> {
		private final Context mContext;
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		protected Setup(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			mContext = context;
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		@SuppressWarnings("unchecked")
		public B setScopes(String... scopes) {
			// Scopes are ignored here, unlike the library's builders.
			return (B) this;
		}
	}

	private final Setup<?> mSetup;
	private boolean mConnected;

	protected SignInStandIn(Setup<?> setup) {
		mSetup = setup;
	}

	protected SharedPreferences preferences(String name) {
		return mSetup.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Override
	public void connect() {
		if (preferences("google_account").getBoolean("signed_in", false)) {
			mConnected = true;
			// Reported synchronously inside connect() here; the library reports later, on the main
			// thread.
			mSetup.mCallbacks.onConnected(null);
		} else {
			PendingIntent signIn = PendingIntent.getActivity(mSetup.mContext, 0,
					new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
			mSetup.mFailedListener.onConnectionFailed(
					new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
		}
	}

	@Override
	public void disconnect() {
		mConnected = false;
	}

	@Override
	public boolean isConnected() {
		return mConnected;
	}

	protected void signOutUser() {
		preferences("google_account").edit().remove("signed_in").commit();
		disconnect();
	}
}
