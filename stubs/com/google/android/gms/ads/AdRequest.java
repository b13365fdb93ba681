package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads request: a plain request for any ad. */
public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
