package com.google.android.gms.games;

import android.content.*;

import com.google.android.gms.common.SignInStandIn;

/** Stand-in for the Play Games client (see SignInStandIn); scores go to "games_scores" preferences. */
public final class GamesClient extends SignInStandIn {
	public static final String EXTRA_INVITATION = "invitation";

	private GamesClient(Builder builder) {
		super(builder);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	/**
	 * Only saves the score locally, overwriting earlier ones; the real client sends it to Play
	 * Games servers.
	 */
	public void submitScore(String leaderboardId, long score) {
		preferences("games_scores").edit().putLong(leaderboardId, score).commit();
	}

	public void signOut() {
		signOutUser();
	}

	public static final class Builder extends Setup<Builder> {
		public Builder(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			super(context, callbacks, failedListener);
		}

		public GamesClient create() {
			return new GamesClient(this);
		}
	}
}
