/*
 * Robolectric tests of MainActivity's static calls and its use of GameHelper. They cover the
 * sign-in prompt, analytics and ads on start, alert icons, toasts, interstitials, scores sent
 * through the outbox, leaderboard and achievement screens, and failed sign-in. answerSignIn plays
 * Google's sign-in screen: it sets the preference that the sign-in clients read and returns a
 * result for the last resolution request. Each test starts from a fresh outbox and cleared request
 * flags, because these are static and would otherwise carry over between tests.
 */
package com.selvivo.tracerace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.widget.Toast;

import com.jalnelin.AlertDialogManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void start() {
		MainActivity.mOutbox = new MainActivity.AccomplishmentsOutbox();
		MainActivity.isLeaderboard = MainActivity.isAchievement = false;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Idles the main looper so work posted by the click runs before the next assert.
	 */
	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Searches every log line so far as one string.
	 */
	private boolean logged(String text) {
		return ShadowLog.getLogs().toString().contains(text);
	}

	// The user answers Google's sign-in screen
	private void answerSignIn(int resultCode) {
		// Set before the result so that the reconnect which follows sees the user as signed in or
		// not.
		activity.getSharedPreferences("google_account", 0).edit()
				.putBoolean("signed_in", resultCode == Activity.RESULT_OK).commit();
		// Answers the request code of the last resolution screen started.
		shadowOf(activity).callOnActivityResult(
				shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, null);
	}

	/**
	 * Takes the next screen started for a result and checks its request code and Play games
	 * action.
	 */
	private void assertScreen(String action) {
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.RC_UNUSED, screen.requestCode);
		assertEquals("com.google.android.gms.games." + action, screen.intent.getAction());
	}

	@Test
	public void startSetsUpSignInAnalyticsAndAds() {
		// The default requested clients leave Plus unbuilt.
		assertNull(activity.getPlusClient());
		assertEquals(activity.getString(R.string.sign_in_why), dialog().getMessage());
		// An analytics hit reaches the log only when it is dispatched, so this shows that start
		// both sent the view and dispatched it.
		assertTrue(logged("Dispatched UA-XXXXXXXX-X view /trace_race"));
		assertTrue(MainActivity.interstitial.isLoaded());
		activity.onStop();
		assertTrue(logged("Activity stop MainActivity"));
	}

	@Test
	public void alertDialogIconFollowsStatus() {
		// true, false and null map to the success icon, the fail icon and no icon (0).
		Boolean[] statuses = { true, false, null };
		int[] icons = { R.drawable.success, R.drawable.fail, 0 };
		for (int i = 0; i < 3; i++) {
			new AlertDialogManager().showAlertDialog(activity, "Title", "Message", statuses[i]);
			assertEquals("Title", dialog().getTitle());
			assertEquals("Message", dialog().getMessage());
			assertEquals(icons[i], dialog().getIconId());
			// Closes this dialog before the next one is shown.
			click(AlertDialog.BUTTON_POSITIVE);
		}
	}

	@Test
	public void toastIsLoggedAndShownLong() {
		MainActivity.ShowMyToast("Best lap");
		assertTrue(logged("Best lap"));
		assertEquals("Best lap", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void interstitialShowsWhenLoadedAndReloads() {
		MainActivity.showAds();
		assertTrue(logged("Showing interstitial " + activity.getString(R.string.admob_id)));
		assertTrue(MainActivity.interstitial.isLoaded());
		ShadowLog.clear();
		// A fresh interstitial has loaded nothing, so showAds shows nothing.
		MainActivity.interstitial = new InterstitialAd(activity);
		MainActivity.showAds();
		assertFalse(logged("Showing"));
	}

	@Test
	public void scoreWaitsForSignInThenGoesToItsLeaderboard() {
		MainActivity.pushAccomplishments(300, "LEVEL_4");
		// Before sign-in, the score waits in the outbox.
		assertFalse(MainActivity.mOutbox.isEmpty());
		answerSignIn(Activity.RESULT_OK);
		// Upper-case and lower-case level names are both accepted. The score 5 for LEVEL_9 adds no
		// entry.
		MainActivity.pushAccomplishments(120, "level_2");
		MainActivity.pushAccomplishments(5, "LEVEL_9");
		assertTrue(MainActivity.mOutbox.isEmpty());
		// Submitted scores land in the games_scores preferences, keyed by leaderboard id.
		assertEquals("{snow_track_id=300, f1_track_id=120}",
				activity.getSharedPreferences("games_scores", 0).getAll().toString());
	}

	@Test
	public void leaderboardsOpenOnceSignInSucceeds() {
		MainActivity.ShowLeaderboardsRequested();
		// Requested before sign-in, the leaderboard call asks first. The positive button starts
		// sign-in, and success opens the screen.
		click(AlertDialog.BUTTON_POSITIVE);
		answerSignIn(Activity.RESULT_OK);
		assertScreen("VIEW_LEADERBOARDS");
	}

	@Test
	public void achievementsAskForSignInThenOpen() {
		MainActivity.ShowAchievementsRequested();
		assertEquals("Sign in with Google", dialog().getTitle());
		click(AlertDialog.BUTTON_NEGATIVE);
		// Declining starts no sign-in screen.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		// The sign-in button starts it, and success then opens the achievements screen that was
		// asked for earlier.
		MainActivity.onSignInButtonClicked();
		answerSignIn(Activity.RESULT_OK);
		assertScreen("VIEW_ACHIEVEMENTS");
	}

	@Test
	public void cancelledSignInIsKeptAndPromptsAgain() {
		MainActivity.onSignInButtonClicked();
		answerSignIn(Activity.RESULT_CANCELED);
		assertEquals(activity.getString(R.string.login_failed_msg), dialog().getMessage());
		assertEquals(activity.getString(R.string.login_failed_title), dialog().getTitle());
		// 4 is SIGN_IN_REQUIRED from the failed connect.
		assertEquals(4, activity.getSignInError().serviceErrorCode);
		assertEquals(Activity.RESULT_CANCELED, activity.getSignInError().activityResultCode);
		MainActivity.onSignInButtonClicked();
		// A later success clears the kept error.
		answerSignIn(Activity.RESULT_OK);
		assertTrue(MainActivity.isSignedIn());
		assertFalse(activity.hasSignInError());
	}

	@Test
	public void helperCallsReachEachRequestedClient() {
		ActivityController<MainActivity> all = Robolectric.buildActivity(MainActivity.class);
		// Set before setup so that all three clients are built.
		all.get().mRequestedClients = MainActivity.CLIENT_ALL;
		activity = all.setup().get();
		assertEquals(3, activity.getScopes().split(" ").length);
		MainActivity.onSignInButtonClicked();
		answerSignIn(Activity.RESULT_OK);
		// Reconnecting only Plus leaves app state connected.
		activity.reconnectClients(MainActivity.CLIENT_PLUS);
		assertTrue(activity.getPlusClient().isConnected() && activity.getAppStateClient().isConnected());
		activity.signOut();
		assertFalse(MainActivity.isSignedIn() || activity.getGamesClient().isConnected());
		activity.showAlert("Signed out");
		assertEquals("Signed out", dialog().getMessage());
	}
}
