package com.selvivo.tracerace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jalnelin.AlertDialogManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void start() {
		MainActivity.mOutbox = new MainActivity.AccomplishmentsOutbox();
		MainActivity.isLeaderboard = MainActivity.isAchievement = false;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	// The user answers Google's sign-in screen, which the sign-in stand-in started
	private void answerSignInScreen(int resultCode) {
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		activity.getSharedPreferences("google_account", 0).edit()
				.putBoolean("signed_in", resultCode == Activity.RESULT_OK).commit();
		shadowOf(activity).callOnActivityResult(requestCode, resultCode, null);
	}

	private long score(int leaderboard) {
		return activity.getSharedPreferences("games_scores", 0).getLong(activity.getString(leaderboard), -1);
	}

	@Test
	public void startSetsUpSignInAnalyticsAndAds() {
		assertNotNull(activity.getGamesClient());
		assertNull(activity.getPlusClient());
		assertEquals(activity.getString(R.string.sign_in_why), message());
		assertTrue(logged("GAV2", "Dispatched UA-XXXXXXXX-X view /trace_race"));
		assertTrue(MainActivity.interstitial.isLoaded());
		activity.onStop();
		assertTrue(logged("GAV2", "Activity stop MainActivity"));
	}

	@Test
	public void alertDialogIconFollowsStatus() {
		Boolean[] statuses = { true, false, null };
		int[] icons = { R.drawable.success, R.drawable.fail, 0 };
		for (int i = 0; i < statuses.length; i++) {
			new AlertDialogManager().showAlertDialog(activity, "Title", "Message", statuses[i]);
			assertEquals("Title", shadowOf(dialog()).getTitle());
			assertEquals("Message", message());
			assertNotNull(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals(icons[i], shadowOf(dialog()).getIconId());
		}
	}

	@Test
	public void toastIsLoggedAndShownLong() {
		MainActivity.ShowMyToast("Best lap");
		assertTrue(logged("TraceRace", "Best lap"));
		assertEquals("Best lap", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void interstitialShowsWhenLoadedAndReloads() {
		MainActivity.showAds();
		assertTrue(logged("Ads", "Showing interstitial " + activity.getString(R.string.admob_id)));
		assertTrue(MainActivity.interstitial.isLoaded());
		ShadowLog.clear();
		MainActivity.interstitial = new InterstitialAd(activity);
		MainActivity.showAds();
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void scoreWaitsForSignInThenGoesToItsLeaderboard() {
		MainActivity.pushAccomplishments(300, "LEVEL_4");
		assertFalse(MainActivity.mOutbox.isEmpty());
		answerSignInScreen(Activity.RESULT_OK);
		assertEquals(300, score(R.string.leaderboard_snow_track));
		assertTrue(MainActivity.mOutbox.isEmpty());
		MainActivity.pushAccomplishments(120, "level_2");
		assertEquals(120, score(R.string.leaderboard_f1_track));
		MainActivity.pushAccomplishments(5, "LEVEL_9");
		assertEquals(2, activity.getSharedPreferences("games_scores", 0).getAll().size());
	}

	@Test
	public void leaderboardsOpenOnceSignInSucceeds() {
		MainActivity.ShowLeaderboardsRequested();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		answerSignInScreen(Activity.RESULT_OK);
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen.intent.getAction());
		assertEquals(MainActivity.RC_UNUSED, screen.requestCode);
	}

	@Test
	public void achievementsAskForSignInThenOpen() {
		MainActivity.ShowAchievementsRequested();
		assertEquals("Sign in with Google", shadowOf(dialog()).getTitle());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog().isShowing());
		MainActivity.onSignInButtonClicked();
		answerSignInScreen(Activity.RESULT_OK);
		shadowOf(activity).getNextStartedActivityForResult();
		MainActivity.ShowAchievementsRequested();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
		assertEquals(MainActivity.RC_UNUSED, screen.requestCode);
	}

	@Test
	public void cancelledSignInIsKeptAndPromptsAgain() {
		MainActivity.onSignInButtonClicked();
		answerSignInScreen(Activity.RESULT_CANCELED);
		assertFalse(MainActivity.isSignedIn());
		assertEquals(activity.getString(R.string.login_failed_msg), message());
		assertTrue(activity.hasSignInError());
		assertEquals(4, activity.getSignInError().getServiceErrorCode());
		assertEquals(Activity.RESULT_CANCELED, activity.getSignInError().getActivityResultCode());
		MainActivity.onSignInButtonClicked();
		answerSignInScreen(Activity.RESULT_OK);
		assertTrue(MainActivity.isSignedIn());
		assertFalse(activity.hasSignInError());
	}

	@Test
	public void helperCallsReachEachRequestedClient() {
		ActivityController<MainActivity> all = Robolectric.buildActivity(MainActivity.class);
		all.get().mRequestedClients = MainActivity.CLIENT_ALL;
		activity = all.setup().get();
		assertEquals(3, activity.getScopesArray().length);
		assertTrue(activity.getScopes().startsWith("https://www.googleapis.com/auth/games "));
		MainActivity.onSignInButtonClicked();
		answerSignInScreen(Activity.RESULT_OK);
		assertTrue(activity.getPlusClient().isConnected() && activity.getAppStateClient().isConnected());
		assertNull(activity.getInvitationId());
		activity.reconnectClients(MainActivity.CLIENT_PLUS);
		assertTrue(MainActivity.isSignedIn());
		activity.signOut();
		assertFalse(MainActivity.isSignedIn() || activity.getGamesClient().isConnected());
		activity.showAlert("Signed out");
		assertEquals("Signed out", message());
	}
}
