/*
 * Hosts the Unity player and, when the activity is created, starts cloud-messaging registration,
 * game-services sign-in, analytics and interstitial ads. Static methods take calls from the Unity
 * side, post their UI work to the UI thread of UnityPlayer.currentActivity, and reach the one
 * GameHelper kept in a static field. If the user is signed out, a request sets a pending flag or
 * parks a score in the static outbox, then starts sign-in. onSignInSucceeded replays the parked
 * score and reopens any pending leaderboard or achievement screen. Lifecycle and activity-result
 * callbacks are passed to the helper so its connection follows the activity.
 */
package com.selvivo.tracerace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalnelin.GCMStarter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements GameHelper.GameHelperListener {

	/**
	 * Holds at most one pending score and level while the user is signed out, so a later save
	 * overwrites an earlier one that was never submitted.
	 */
	static class AccomplishmentsOutbox {
		
		String level = null;
		int score = -1;

		/**
		 * The outbox is empty only when both fields hold their reset values (-1 and null), so a
		 * score of -1 saved with a real level still counts as pending.
		 */
		public boolean isEmpty() {
			return level == null && score == -1;
		}

		public void saveLocal(int score, String level) {
			this.score = score;
			this.level = level;
		}
	}

	// ==========LEADERBOARD VARIABLE==========
	static final String LEVEL_1 = "LEVEL_1";
	/**
	 * pushAccomplishments maps each level name to one leaderboard and matches it without regard to
	 * case.
	 */
	static final String LEVEL_2 = "LEVEL_2";
	static final String LEVEL_3 = "LEVEL_3";
	static final String LEVEL_4 = "LEVEL_4";

	// ===========MAIN ACTIVITY================
	public static boolean isLeaderboard = false;
	/**
	 * These pending-request flags are set while signed out and cleared in onSignInSucceeded, which
	 * then reopens the screen that was asked for.
	 */
	public static boolean isAchievement = false;
	/**
	 * Stays true until the first sign-in failure, and selects which dialog text onSignInFailed
	 * shows; each onCreate sets it back to true.
	 */
	public static boolean isStarting = true;
	public static AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

	// ==========ANALYTICS VARIABLE========
	private GoogleAnalytics analytics;
	private Tracker tracker;

	// ==========DEBUGGING VARIABLE=============
	public final boolean ENABLE_DEBUG = true;
	public final String tag = "TraceRace";

	// =========ADS VARIABLE===================
	public static InterstitialAd interstitial;
	/**
	 * Both are static so the static showAds and the listener can reach them; the same request
	 * object is reused for every reload.
	 */
	public static AdRequest adRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// set to debug mode
		enableDebugLog(ENABLE_DEBUG, tag);
		super.onCreate(savedInstanceState);
		// Registration starts before the helper and ads are set up; GCMStarter gets this activity
		// for its dialogs and preferences.
		new GCMStarter(MainActivity.this).GCM();
		isStarting = true;

		// enableDebugLog ran before the helper existed, so it only stored the flag and tag, which
		// are handed to the helper here.
		mHelper = new GameHelper(this);
		if (mDebugLog) {
			mHelper.enableDebugLog(mDebugLog, mDebugTag);
		}
		// Requests only the games client (mRequestedClients is CLIENT_GAMES) and passes this
		// activity, which implements GameHelperListener.
		mHelper.setup(this, mRequestedClients, mAdditionalScopes);

		// ======ANALYTICS IS INITIALIZED IN THIS PART
		analytics = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
		tracker = analytics
				.getTracker("UA-XXXXXXXX-X");
		tracker.setStartSession(true);
		analytics.setDefaultTracker(tracker);

		// =======ADS INITIALIZED======
		interstitial = new InterstitialAd(UnityPlayer.currentActivity);
		interstitial.setAdUnitId(UnityPlayer.currentActivity
				.getString(getResourceId("admob_id", "string",
						UnityPlayer.currentActivity)));
		adRequest = new AdRequest.Builder().build();
		// Reloading after the ad is closed or the user leaves the app keeps an ad ready for the
		// next showAds; a failed load does nothing, so no new load starts until one of those
		// events.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {

				interstitial.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdLeftApplication() {
				interstitial.loadAd(adRequest);
			}

		});
		interstitial.loadAd(adRequest);

	}

	// Looks up a resource id by name and type in the app's package
	public int getResourceId(String name, String type, Context context) {
		// getIdentifier returns 0 when no resource has that name and type, and getString(0) then
		// throws Resources.NotFoundException.
		String pkgName = context.getPackageName();
		return context.getResources().getIdentifier(name, type, pkgName);
	}	

	// ========SHOW WARNING DIALOG IF GCM SIGNIN FAILES=============
	static public void signInUser(String title, String msg) {
		// Callers run this on the UI thread. "Yes" starts a user-initiated sign-in, and "No" only
		// closes the dialog, so pending flags stay set.
		new AlertDialog.Builder(UnityPlayer.currentActivity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// sign in!
								onSignInButtonClicked();
							}
						}).setNegativeButton("No", null).create().show();
	}

	// Returns the string resource with the given name
	public static String getStringByName(String name) {
		// A missing name gives resId 0, so the getString call below throws rather than returning
		// null.
		String pkgName = UnityPlayer.currentActivity.getPackageName();
		int resId = UnityPlayer.currentActivity.getResources()
				.getIdentifier(name, "string", pkgName);
		return UnityPlayer.currentActivity.getString(resId);
	}

	/**
	 * Bit flags that can be ORed together: CLIENT_ALL is 1 | 2 | 4 = 7.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_ALL = 7;

	/**
	 * Request code for the leaderboard and achievement screens, whose results this class does not
	 * act on; onActivityResult still passes it to the helper.
	 */
	public static final int RC_UNUSED = 5000;

	/**
	 * Static so the static request methods can use it; each onCreate replaces it with a helper
	 * bound to the new activity.
	 */
	protected static GameHelper mHelper;

	// ========SHOW ACHIEVEMENTS REQUEST===============
	public static void ShowAchievementsRequested() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Signed in opens the achievements screen at once; otherwise the flag makes
				// onSignInSucceeded open it after sign-in.
				if (isSignedIn()) {
					UnityPlayer.currentActivity
							.startActivityForResult(
									getGamesClient().getAchievementsIntent(),
									RC_UNUSED);
				} else {
					isAchievement = true;
					signInUser(getStringByName("login_title"),
							getStringByName("sign_in_why"));
				}
			}
		});
	}

	// =========SHOW LEADERBOARDS REQUEST===============
	public static void ShowLeaderboardsRequested() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSignedIn()) {
					UnityPlayer.currentActivity
							.startActivityForResult(
									getGamesClient()
											.getAllLeaderboardsIntent(),
									RC_UNUSED);
				} else {
					isLeaderboard = true;
					signInUser(getStringByName("login_title"),
							getStringByName("sign_in_why"));
				}
			}
		});
	}

	// =========MY METHOD TO SHOW Toast=====================
	public static void ShowMyToast(final String message) {
		// Logs at error level and then posts the toast to the UI thread, since callers may be on
		// another thread.
		Log.e("TraceRace", message);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(),
						message, Toast.LENGTH_LONG).show();
			}

		});
	}

	/**
	 * For example, pushAccomplishments(1200, "level_2") while signed out parks the pair and starts
	 * sign-in; onSignInSucceeded later calls back, and 1200 goes to the leaderboard_f1_track
	 * board.
	 */
	static public void pushAccomplishments(int score, String level) {
		if (!isSignedIn()) {
			mOutbox.saveLocal(score, level);
			onSignInButtonClicked();
		} else {
			// level must not be null. It is matched case-insensitively, and an unknown level
			// submits nothing but still clears the outbox.
			if (level.equalsIgnoreCase(LEVEL_1)) {
				getGamesClient()
						.submitScore(
								getStringByName("leaderboard_city_track"),
								score);
			}

			if (level.equalsIgnoreCase(LEVEL_2)) {
				getGamesClient().submitScore(
						getStringByName("leaderboard_f1_track"),
						score);
			}
			if (level.equalsIgnoreCase(LEVEL_3)) {
				getGamesClient()
						.submitScore(
								getStringByName("leaderboard_dirt_track"),
								score);
			}
			if (level.equalsIgnoreCase(LEVEL_4)) {
				getGamesClient().submitScore(
						getStringByName("leaderboard_snow_track"),
						score);
			}

			// Resetting to the empty marker stops a later sign-in success from submitting the same
			// score again.
			mOutbox.saveLocal(-1, null);
		}
	}

	@Override
	public void onSignInFailed() {
		// The first failure after start shows the reason to sign in; each later failure shows the
		// failure text.
		if (isStarting) {
			isStarting = false;
			signInUser(getStringByName("login_title"), getStringByName("sign_in_why"));
		} else
			signInUser(getStringByName("login_failed_title"),
					getStringByName("login_failed_msg"));
	}

	@Override
	public void onSignInSucceeded() {
		// The parked score is submitted first, and then any pending screens are reopened.
		if (!mOutbox.isEmpty()) {
			// we have pending accomplishments
			pushAccomplishments(mOutbox.score, mOutbox.level);
		}
		if (isLeaderboard) {
			// Each flag is cleared before its request is made, so the screen opens only once for
			// that sign-in.
			isLeaderboard = false;
			ShowLeaderboardsRequested();
		}
		if (isAchievement) {
			isAchievement = false;
			ShowAchievementsRequested();
		}

	}

	// =========BEGIN SIGN IN=================
	static public void onSignInButtonClicked() {
		beginUserInitiatedSignIn();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Passing start and stop to the helper lets it connect and disconnect its clients along
		// with the activity.
		mHelper.onStart(this);
		EasyTracker.getInstance().activityStart(this);
		// Sends a view hit on every start and dispatches it right away instead of waiting for the
		// next scheduled dispatch.
		tracker.sendView("/trace_race");
		GAServiceManager.getInstance().dispatch();
		tracker.setStartSession(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
		EasyTracker.getInstance().activityStop(UnityPlayer.currentActivity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// The helper needs these results to finish sign-in flows it started, such as resolving a
		// connection error.
		mHelper.onActivityResult(requestCode, responseCode, intent);
	}

	/** Returns the {@link GamesClient} object. */
	protected static GamesClient getGamesClient() {
		return mHelper.getGamesClient();
	}

	/** Returns the {@link AppStateClient} object. */
	protected AppStateClient getAppStateClient() {
		return mHelper.getAppStateClient();
	}

	/** Returns the {@link PlusClient} object. */
	protected PlusClient getPlusClient() {
		return mHelper.getPlusClient();
	}

	/** Returns whether or not the user is signed in. */
	protected static boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	/** Starts a user-initiated sign in. */
	protected static void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	/** Signs out. */
	protected void signOut() {
		mHelper.signOut();
	}

	/** Shows an alert with the given title and message. */
	protected void showAlert(String title, String message) {
		mHelper.showAlert(title, message);
	}

	/** Shows an alert with the given message. */
	protected void showAlert(String message) {
		mHelper.showAlert(message);
	}

	protected int mRequestedClients = CLIENT_GAMES;

	protected String mDebugTag = "BaseGameActivity";
	protected boolean mDebugLog = false;
	private String[] mAdditionalScopes;

	/**
	 * Stores the tag so onCreate can pass it on once the helper exists, and forwards it now if the
	 * helper is already there.
	 */
	protected void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = true;
		mDebugTag = tag;
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled, tag);
		}
	}

	/**
	 * Returns the invitation ID received through an invitation notification.
	 * 
	 * @return The id of the invitation, or null if none was received.
	 */
	protected String getInvitationId() {
		return mHelper.getInvitationId();
	}

	/** Reconnects the clients, by disconnecting and reconnecting them. */
	protected void reconnectClients(int whichClients) {
		mHelper.reconnectClients(whichClients);
	}

	protected String getScopes() {
		return mHelper.getScopes();
	}

	protected String[] getScopesArray() {
		return mHelper.getScopesArray();
	}

	protected boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	protected GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}

	public static void showAds() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If no ad has loaded yet, nothing is shown and the call is dropped; the
				// listener's reloads supply the next ad.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}

		});
	}

}
