package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.SignInStandIn;

/** Stand-in for the app state (cloud save) client (see SignInStandIn). */
public final class AppStateClient extends SignInStandIn {
	private AppStateClient(Builder builder) {
		super(builder);
	}

	public static final class Builder extends Setup<Builder> {
		public Builder(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			super(context, callbacks, failedListener);
		}

		/**
		 * Connect-only here; the real client also loads and saves.
		 */
		public AppStateClient create() {
			return new AppStateClient(this);
		}
	}
}
