package com.jalnelin;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ServerUtilities {

	// The push server's register.php; the Java system property "push.server.url" can point it
	// at another server, such as one on this machine
	static final String SERVER_URL = "http://push.example/apps/androidPushNotification/register.php";

	/**
	 * Posts name, email and regId to the push server, and marks the device registered on the
	 * server only when the server accepts it.
	 */
	public static void register(Context context, String name, String email, String regId) {
		String body = new Uri.Builder().appendQueryParameter("name", name)
				.appendQueryParameter("email", email)
				.appendQueryParameter("regId", regId).build().getEncodedQuery();
		try {
			URL url = new URL(System.getProperty("push.server.url", SERVER_URL));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
			GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (IOException e) {
			Log.e("ServerUtilities", "Failed to register on the push server", e);
		}
	}
}
