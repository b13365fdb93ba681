/*
 * Handles the GCM events that the base service hands on. A new registration id is posted to the
 * push server together with the user name and email that GCMStarter holds in static fields. An
 * incoming message becomes a notification that opens MainActivity. Errors are only logged, and
 * unregistration does nothing.
 */
package com.jalnelin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.selvivo.tracerace.MainActivity;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// GCMStarter's static name and email are read when the id arrives, so the server gets
		// whatever values were set last.
		ServerUtilities.register(context, GCMStarter.name, GCMStarter.email, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	// Shows the message as a notification that opens the game
	@Override
	protected void onMessage(Context context, Intent intent) {
		PendingIntent open = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle("Trace Race")
				.setContentText(intent.getStringExtra("message")).setContentIntent(open)
				.setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCMIntentService", errorId);
	}
}
