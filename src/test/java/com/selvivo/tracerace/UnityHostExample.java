/*
 * Runs MainActivity the way the Unity game would, calling its static methods in order: toast,
 * score, sign-in, leaderboards, achievements and ads. After each call it prints what the call left
 * behind: the visible dialog, the started screen, the toast, and the analytics and ads log lines.
 * show clears all of these after printing, so each printed line reports only its own call.
 */
package com.selvivo.tracerace;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Plays Unity's part: starts MainActivity and makes the game scripts' calls. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private MainActivity activity;

	// Prints what the call left on screen
	private void show(String call) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Takes the next started activity off the queue, so each screen is printed once.
		Intent screen = shadowOf(activity).getNextStartedActivity();
		System.out.println(call + " -> dialog: "
				+ (dialog != null && dialog.isShowing()
						? shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() : null)
				+ ", screen: " + (screen == null ? null : screen.getAction())
				+ ", toast: " + ShadowToast.getTextOfLatestToast() + ", log: "
				+ ShadowLog.getLogs().stream().filter(log -> log.tag.matches("GAV2|Ads")).map(log -> log.msg).toList());
		if (dialog != null) {
			dialog.dismiss();
		}
		ShadowToast.reset();
		ShadowLog.clear();
	}

	@Test
	public void run() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		show("start");
		MainActivity.ShowMyToast("Best lap 1:02.5");
		show("ShowMyToast");
		MainActivity.pushAccomplishments(4200, "LEVEL_1");
		show("pushAccomplishments");
		// The player signs in on Google's sign-in screen
		activity.getSharedPreferences("google_account", 0).edit().putBoolean("signed_in", true).commit();
		// 9001 equals GameHelper's RC_RESOLVE, so the helper treats this as the sign-in screen
		// answering OK and resumes connecting.
		shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_OK, null);
		show("sign-in");
		// Shows the scores the outbox sent once sign-in finished.
		System.out.println("scores: " + activity.getSharedPreferences("games_scores", 0).getAll());
		MainActivity.ShowLeaderboardsRequested();
		show("ShowLeaderboardsRequested");
		MainActivity.ShowAchievementsRequested();
		show("ShowAchievementsRequested");
		MainActivity.showAds();
		show("showAds");
	}
}
