package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

/** Stand-in for a Play Games multiplayer invitation. */
public interface Invitation extends Parcelable {
	/**
	 * Only the ID, unlike the Play Games interface.
	 */
	String getInvitationId();
}
