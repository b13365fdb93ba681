/*
 * Manages sign-in across up to three Play services clients (games, Plus and app state), chosen by
 * a bit mask in setup. onStart connects the clients one at a time: each onConnected callback
 * starts the next connect, and once no built client is left unconnected the helper marks itself
 * signed in and tells the listener. A failed connect is kept in mConnectionResult. During a
 * user-initiated sign-in, its resolution screen is started with RC_RESOLVE, and onActivityResult
 * resumes connecting on RESULT_OK. Otherwise the failure is recorded and the listener is told.
 * setup must run before onStart, because setup sets the listener and builds the clients.
 */
package com.selvivo.tracerace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Signs the user in to the requested game services clients
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * onSignInSucceeded also fires again when sign-in is requested while the helper is already
	 * signed in.
	 */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/**
	 * Kept after a failed sign-in. serviceErrorCode comes from the kept ConnectionResult.
	 * activityResultCode comes from the resolution screen, or is RESULT_CANCELED when no screen
	 * was shown or it could not start.
	 */
	public static class SignInFailureReason {
		public final int serviceErrorCode;
		public final int activityResultCode;

		SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			this.serviceErrorCode = serviceErrorCode;
			this.activityResultCode = activityResultCode;
		}
	}

	/**
	 * onActivityResult ignores results that carry any other request code.
	 */
	static final int RC_RESOLVE = 9001;

	private Activity mActivity;
	private GameHelperListener mListener;
	private GamesClient mGamesClient;
	private PlusClient mPlusClient;
	private AppStateClient mAppStateClient;
	private List<String> mScopes = new ArrayList<String>();
	private ConnectionResult mConnectionResult;
	private SignInFailureReason mSignInError;
	private String mInvitationId, mDebugTag;
	private boolean mSignedIn, mUserInitiated, mDebugLog;

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	/**
	 * Builds only the requested clients. All of them share one scope list, and calling setup twice
	 * appends duplicate scopes because nothing removes repeats.
	 */
	public void setup(GameHelperListener listener, int clients, String... additionalScopes) {
		mListener = listener;
		String[] clientScopes = { Scopes.GAMES, Scopes.PLUS_LOGIN, Scopes.APP_STATE };
		// Bit i selects clientScopes[i]: bit 0 is games, bit 1 is Plus and bit 2 is app state. For
		// example, clients = 5 adds the games and app-state scopes.
		for (int i = 0; i < 3; i++) {
			if ((clients & 1 << i) != 0) {
				mScopes.add(clientScopes[i]);
			}
		}
		// A null passed explicitly for the extra scopes adds nothing.
		if (additionalScopes != null) {
			mScopes.addAll(Arrays.asList(additionalScopes));
		}
		// Taken after the extra scopes are added, so each client gets the full combined list.
		String[] scopes = getScopesArray();
		if ((clients & MainActivity.CLIENT_GAMES) != 0) {
			mGamesClient = new GamesClient.Builder(mActivity, this, this).setScopes(scopes).create();
		}
		if ((clients & MainActivity.CLIENT_PLUS) != 0) {
			mPlusClient = new PlusClient.Builder(mActivity, this, this).setScopes(scopes).build();
		}
		if ((clients & MainActivity.CLIENT_APPSTATE) != 0) {
			mAppStateClient = new AppStateClient.Builder(mActivity, this, this).setScopes(scopes).create();
		}
	}

	/**
	 * Returns the built clients whose bit is set in mask, in games, Plus, app-state order. Clients
	 * that were never built are skipped, so a mask naming them is harmless.
	 */
	private List<GooglePlayServicesClient> clients(int mask) {
		GooglePlayServicesClient[] all = { mGamesClient, mPlusClient, mAppStateClient };
		List<GooglePlayServicesClient> clients = new ArrayList<GooglePlayServicesClient>();
		for (int i = 0; i < 3; i++) {
			if (all[i] != null && (mask & 1 << i) != 0) {
				clients.add(all[i]);
			}
		}
		return clients;
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public PlusClient getPlusClient() {
		return mPlusClient;
	}

	public AppStateClient getAppStateClient() {
		return mAppStateClient;
	}

	/**
	 * Keeps the newest activity so later dialogs and resolution screens use it, then starts or
	 * continues the connect chain.
	 */
	public void onStart(Activity activity) {
		mActivity = activity;
		connectNextClient();
	}

	public void onStop() {
		disconnect(MainActivity.CLIENT_ALL);
	}

	// Connects the clients one at a time: the user is signed in once all are connected
	private void connectNextClient() {
		// Each call connects only the first unconnected client and returns. Its onConnected calls
		// back here for the next one, so with three clients this method runs four times before
		// success.
		for (GooglePlayServicesClient client : clients(MainActivity.CLIENT_ALL)) {
			if (!client.isConnected()) {
				client.connect();
				return;
			}
		}
		if (mDebugLog) {
			Log.d(mDebugTag, "Signed in");
		}
		mSignedIn = true;
		// A later failure is no longer treated as user-initiated. Dropping the kept failure and
		// error makes hasSignInError return false.
		mUserInitiated = false;
		mConnectionResult = null;
		mSignInError = null;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The hint may be null. An invitation in it is kept for getInvitationId, and a hint
		// without one leaves any earlier id in place.
		Invitation invitation = connectionHint == null ? null
				: connectionHint.getParcelable(GamesClient.EXTRA_INVITATION);
		if (invitation != null) {
			mInvitationId = invitation.getInvitationId();
		}
		connectNextClient();
	}

	@Override
	public void onDisconnected() {
		// One client dropping marks the whole helper as signed out.
		mSignedIn = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (mDebugLog) {
			Log.d(mDebugTag, "Connection failed: " + result.getErrorCode());
		}
		// Kept so that a later user-initiated sign-in can start this result's resolution screen.
		mConnectionResult = result;
		// During a user-initiated attempt, a failure goes straight on to its resolution screen. On
		// a silent start it is only recorded.
		if (mUserInitiated) {
			beginUserInitiatedSignIn();
		} else {
			failSignIn(Activity.RESULT_CANCELED);
		}
	}

	private void failSignIn(int activityResultCode) {
		mUserInitiated = false;
		// Reads the error code from mConnectionResult, so a failure must already be kept when this
		// runs.
		mSignInError = new SignInFailureReason(mConnectionResult.getErrorCode(), activityResultCode);
		mListener.onSignInFailed();
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	// Starts the sign-in screen that resolves the kept failure, or connects when there is none
	public void beginUserInitiatedSignIn() {
		// Already signed in: success is reported again without reconnecting.
		if (mSignedIn) {
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiated = true;
		// With no failure kept yet, this tries to connect. Since mUserInitiated is now set, a
		// failure comes back here through onConnectionFailed and opens its screen.
		if (mConnectionResult == null) {
			connectNextClient();
			return;
		}
		try {
			// The screen's answer arrives in onActivityResult with RC_RESOLVE.
			mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
		} catch (IntentSender.SendIntentException e) {
			failSignIn(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * RESULT_OK resumes the chain at the first unconnected client. Any other answer, such as
	 * RESULT_CANCELED, becomes the failure's activityResultCode.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode == RC_RESOLVE && responseCode == Activity.RESULT_OK) {
			connectNextClient();
		} else if (requestCode == RC_RESOLVE) {
			failSignIn(responseCode);
		}
	}

	public void signOut() {
		if (mPlusClient != null) {
			mPlusClient.clearDefaultAccount();
		}
		if (mGamesClient != null) {
			mGamesClient.signOut();
		}
		disconnect(MainActivity.CLIENT_ALL);
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public void showAlert(String message) {
		showAlert(null, message);
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	/**
	 * Only the clients in whichClients are disconnected, so the others stay connected. The
	 * listener hears of success again once these clients reconnect.
	 */
	public void reconnectClients(int whichClients) {
		disconnect(whichClients);
		connectNextClient();
	}

	private void disconnect(int mask) {
		for (GooglePlayServicesClient client : clients(mask)) {
			client.disconnect();
		}
		// Cleared even when the mask leaves some clients connected.
		mSignedIn = false;
	}

	/**
	 * Scopes are joined with single spaces in the order setup added them.
	 */
	public String getScopes() {
		return TextUtils.join(" ", mScopes);
	}

	public String[] getScopesArray() {
		return mScopes.toArray(new String[mScopes.size()]);
	}

	public boolean hasSignInError() {
		return mSignInError != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInError;
	}
}
