package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.SignInStandIn;

/** Stand-in for the Google+ client (see SignInStandIn). */
public final class PlusClient extends SignInStandIn {
	private PlusClient(Builder builder) {
		super(builder);
	}

	public void clearDefaultAccount() {
		signOutUser();
	}

	public static final class Builder extends Setup<Builder> {
		public Builder(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			super(context, callbacks, failedListener);
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}
}
