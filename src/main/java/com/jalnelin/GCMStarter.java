package com.jalnelin;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Decides whether this device registers with GCM and the push server, and which name and email are
 * sent with it.
 */
public class GCMStarter {

	private UnityPlayerActivity context;

	public GCMStarter(UnityPlayerActivity unityPlayerActivity) {
		context = unityPlayerActivity;
		// ConnectionDetector needs the activity, so it is built here after context is set rather
		// than as a field initializer.
		cd = new ConnectionDetector(context);
	}

	// Alert dialog manager
	private AlertDialogManager alert = new AlertDialogManager();

	// Connection detector
	private ConnectionDetector cd;

	// Async task
	private AsyncTask<Void, Void, Void> mRegisterTask;

	// GCM name
	public static String name = "Anonymous";
	// GCM email
	public static String email = "Anonymous";
	private String possibleEmail = null;

	/**
	 * If the device is already registered on the server, the saved name and email are restored
	 * before register(). Otherwise it needs connectivity, and the chosen email and name are saved
	 * to default shared preferences after register().
	 */
	public void GCM() {
		// Check if already registered
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			name = prefs.getString("name", "Anonymous");
			email = prefs.getString("email", "Anonymous");
			
			// getEmail() resets both email and possibleEmail to "Anonymous", so the value just
			// read from preferences is replaced.
			getEmail();
			if (possibleEmail != null && !possibleEmail.equals("")) {
				// Use the prefered email address
				email = possibleEmail;
			}
			// Make sure the device has the proper dependencies.

			register();
		}

		else {

			getEmail();
			// Check if Internet present
			if (!cd.isConnectingToInternet()) {
				// Internet Connection is not present
				// stop executing code by return
				return;
			}

			if (possibleEmail != null && !possibleEmail.equals("")) {
				// Use the prefered email address
				email = possibleEmail;

				// Make sure the device has the proper dependencies.
				register();

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("email", possibleEmail);
				editor.putString("name", name);
				editor.commit();

			} else {
				// Check if Server URL and GCM Sender ID is filled or not
				if (ServerUtilities.SERVER_URL == null
						|| "YOUR_GCM_SENDER_ID" == null
						|| ServerUtilities.SERVER_URL.length() == 0
						|| "YOUR_GCM_SENDER_ID".length() == 0) {

					// Dialogs go through runOnUiThread so they are created on the activity's UI
					// thread, whatever thread calls GCM().
					context.runOnUiThread(new Runnable() {
						public void run() {
							alert.showAlertDialog(context,
									"Configuration Error!",
									"Please set your Server URL and GCM Sender ID",
									false);
						}
					});

					// Returns so that register() is not attempted after the configuration alert.
					return;
				} else {
					register();
				}
			}

		}
	}

	private void getEmail() {
        possibleEmail = "Anonymous";
        email = "Anonymous";
	}

	/************************* gcm registration *************************/

	private void register() {

		// Without network only an alert is shown. With network, a device without a GCM id starts
		// GCM registration, which completes asynchronously. A device that has an id but is not yet
		// registered on the server sends it from a background task.
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			context.runOnUiThread(new Runnable() {
				public void run() {
					alert.showAlertDialog(
							context,
							"Internet Connection Error",
							"Please connect to working Internet connection",
							false);
				}
			});
		} else {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(context);

			// Make sure the manifest was properly set
			GCMRegistrar.checkManifest(context);

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(context);

			// Check if regid already presents
			if (regId.equals("")) {
				// Reg id is not available, register device on GCM server
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			} else {
				// Device is already registered on GCM
				if (!GCMRegistrar.isRegisteredOnServer(context))
				{
					// Try to register again, but not on the UI thread
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						// ServerUtilities.register runs in doInBackground so its network call
						// stays off the UI thread.
						@Override
						protected Void doInBackground(Void... params) {
							// Register on our server On our server it stores
							// the
							// device

							ServerUtilities.register(context, name, email, regId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Clears the field so the finished task is no longer referenced.
							mRegisterTask = null;
						}

					};
					// The three nulls are the unused Void parameters of doInBackground.
					mRegisterTask.execute(null, null, null);
				}
			}
			
		}
	}
}
