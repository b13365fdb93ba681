/*
 * Robolectric tests of the push path. A local HttpServer plays the push server: it records each
 * posted body in posts and answers with the status field, and the push.server.url property points
 * ServerUtilities at it. GCM is played by broadcasting c2dm intents and then running
 * GCMIntentService on the service intent that the receiver starts. The tests check GCMStarter's
 * stored user, registration requests, the posted form, the registered-on-server flag and the
 * message notification.
 */
package com.jalnelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.selvivo.tracerace.*;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.InetSocketAddress;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Bodies of each request the server received, in arrival order.
	 */
	private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
	/**
	 * Volatile because the server's handler thread reads this while the test thread changes it.
	 */
	private volatile int status = 200;
	private HttpServer server;
	private UnityPlayerActivity activity;

	// A push server on this machine
	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posts.add(new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		// Set before any registration so that ServerUtilities posts here instead of to SERVER_URL.
		System.setProperty("push.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Null active network info makes ConnectionDetector report offline.
	 */
	private void offline() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/**
	 * Each call removes the next started service intent from the queue, or returns null when none
	 * is left.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedService();
	}

	// Broadcasts as the GCM service does, then runs the service that the receiver starts
	private void deliver(String action, String extra, String value) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent." + action)
				.addCategory(app.getPackageName()).putExtra(extra, value));
		// Runs the receiver on the main looper, which starts the service intent that started()
		// then takes.
		ShadowLooper.idleMainLooper();
		// handleIntent runs on this thread, so the post and the notification are complete when
		// deliver returns.
		Robolectric.buildIntentService(GCMIntentService.class, started()).handleIntent();
	}

	@Test
	public void gcmRestoresOrSavesTheUserAndRegisters() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		new GCMStarter(activity).GCM();
		assertNotNull(started());
		assertEquals("Anonymous", prefs.getString("email", null));
		GCMRegistrar.setRegisteredOnServer(app, true);
		prefs.edit().putString("name", "Ann").putString("email", "a@b").commit();
		// Once the device is registered on the server, the name comes back from preferences, the
		// email stays Anonymous, and a service still starts.
		new GCMStarter(activity).GCM();
		assertEquals("Ann", GCMStarter.name);
		assertEquals("Anonymous", GCMStarter.email);
		assertNotNull(started());
		GCMRegistrar.setRegisteredOnServer(app, false);
		offline();
		// Offline and not registered on the server, so no service starts.
		new GCMStarter(activity).GCM();
		assertNull(started());
	}

	@Test
	public void registerAsksForAnIdPostsAKeptOneOrWarnsOffline() {
		new GCMStarter(activity).GCM();
		Intent request = started();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));
		// A 500 reply stores the id without setting the on-server flag, so the next GCM() posts
		// that id again.
		status = 500;
		deliver("REGISTRATION", "registration_id", "reg-1");
		status = 200;
		// AsyncTasks run inline, so the post from GCM() finishes before the asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new GCMStarter(activity).GCM();
		// No new request is started because an id is already kept. The two posts are the failed
		// one and this one.
		assertNull(started());
		assertEquals(2, posts.size());
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		offline();
		new GCMStarter(activity).GCM();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Internet Connection Error", dialog.getTitle());
		assertEquals(R.drawable.fail, dialog.getIconId());
	}

	@Test
	public void registrationIsMarkedOnlyWhenTheServerAcceptsIt() {
		// GCMIntentService reads this static name when the id arrives.
		GCMStarter.name = "Ann";
		deliver("REGISTRATION", "registration_id", "reg-2");
		// Uri.Builder encodes the form fields in the order they were appended.
		assertEquals("name=Ann&email=Anonymous&regId=reg-2", posts.poll());
		assertEquals("reg-2", GCMRegistrar.getRegistrationId(app));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		GCMRegistrar.setRegisteredOnServer(app, false);
		// With a 500 reply the flag stays unset, because it is set only after a 200.
		status = 500;
		deliver("REGISTRATION", "registration_id", "reg-3");
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void messageIsShownAsANotificationThatOpensTheGame() {
		deliver("RECEIVE", "message", "New track!");
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0);
		assertEquals("New track!", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
