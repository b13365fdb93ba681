package com.jalnelin;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ServerUtilities {

	// The Java system property "push.server.url" can point it at another server
	static final String SERVER_URL = "http://push.example/apps/androidPushNotification/register.php";

	// Posts the user and regId; the device is registered on the server only when it accepts them
	public static void register(Context context, String name, String email, String regId) {
		// Uri.Builder percent-encodes each value, giving a form body such as
		// name=Ann&email=Anonymous&regId=reg-2.
		String body = new Uri.Builder().appendQueryParameter("name", name)
				.appendQueryParameter("email", email)
				.appendQueryParameter("regId", regId).build().getEncodedQuery();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					System.getProperty("push.server.url", SERVER_URL)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(body.getBytes("UTF-8"));
			// getResponseCode sends the request and reads the reply. Any status but 200, even
			// another 2xx, counts as failure.
			if (conn.getResponseCode() != 200) {
				throw new IOException("Post failed with error code " + conn.getResponseCode());
			}
			GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (IOException e) {
			// A failure is only logged, so isRegisteredOnServer stays false.
			Log.e("ServerUtilities", "Failed to register on the push server", e);
		}
	}
}
