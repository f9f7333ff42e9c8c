/*
 * Runs the app under Robolectric against a real HTTP server that listens on a free local port,
 * with Global's URLs pointed at that port before each test. Each test edits the answers map to
 * have the server return the sample, a changed body, broken JSON, a failed status or a 404. It
 * then drives activities with Start's helpers and checks screens, saved preferences, Firebase
 * logs, dialogs and notifications. Push and token events are played by calling methods on the
 * service instances that the manifest registers.
 */
package com.welrorel.cricketpredictionhimanshu;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.welrorel.cricketpredictionhimanshu.util.Global;
import com.welrorel.cricketpredictionhimanshu.util.PrefEditor;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs, from its launcher activity on, against a prediction server on this machine that
 * answers with the sample in stubs/server, a missing path with 404.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private static final String PREDICTION = "/prediction_info.json";
	private static final String DISCLAIMER = "/disclaimer.json";

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Maps a request path to the body the server sends; a path missing from it gets a 404, so
	 * removing a key makes that fetch fail. Tests change the map while the server runs.
	 */
	private final Map<String, String> answers = new HashMap<>();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// The home screens of earlier tests stay registered in this static instance.
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		// With the static field null, the next getInstance builds a fresh manager, so a broadcast
		// reaches only receivers of the current test's activities.
		broadcasts.set(null, null);
		for (String path : new String[] { PREDICTION, DISCLAIMER }) {
			// The path is relative, so the tests must run from the folder that holds stubs/server.
			answers.put(path, new String(Files.readAllBytes(Paths.get("stubs/server" + path)), UTF_8));
		}
		// Port 0 lets the system pick a free port, which is read back below to build the URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String answer = answers.get(exchange.getRequestURI().getPath());
			byte[] body = answer == null ? new byte[0] : answer.getBytes(UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			// Closing the exchange ends the response; without it the client would keep waiting for
			// the body.
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Global's URLs are static, so each test sets them again for this server's port.
		Global.URL_PREDICTION_INFO = base + PREDICTION;
		Global.URL_DISCLAIMER = base + DISCLAIMER;
	}

	@After
	public void stop() {
		server.stop(0);
	}

	// The home screen as the splash opens it, once its own fetch has answered.
	private MainActivity home() throws Exception {
		// launch starts the splash, next waits for the intent the splash starts, and start builds
		// that MainActivity through setup.
		MainActivity main = (MainActivity) Start.start(Start.next(Start.launch()));
		// The WhatsApp label being non-empty is taken as the sign that the home screen's fetch has
		// filled Global.
		assertTrue(Start.await(() -> main.textwhatsapp.length() > 0));
		return main;
	}

	private static String text(Activity activity, int id) {
		// A view that isn't on screen gives null from findViewById, and getText then throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void splashSubscribesSavesThePredictionAndOpensHome() throws Exception {
		Intent home = Start.next(Start.launch());
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The messaging stub writes this log line on subscribeToTopic, so the first entry shows
		// the splash subscribed.
		assertEquals("subscribed to cricket_prediction",
				ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
		assertEquals("India vs Australia", Global.match);
		assertEquals("+919876543210", PrefEditor.getData(context, "whatsapp_number", ""));
	}

	@Test
	public void splashLoadsTheSavedPredictionWhenTheFetchFails() throws Exception {
		PrefEditor.setData(context, "match", "Saved match");
		// Three failures are tried in turn, each of which must fall back to the saved match: a
		// 404, broken JSON and a Failed status. Global.match is reset between them so that a stale
		// value can't pass.
		answers.remove(PREDICTION);
		assertEquals(MainActivity.class.getName(),
				Start.next(Start.launch()).getComponent().getClassName());
		assertEquals("Saved match", Global.match);
		Global.match = "";
		answers.put(PREDICTION, "{");
		Start.next(Start.launch());
		assertEquals("Saved match", Global.match);
		Global.match = "";
		answers.put(PREDICTION, "{\"status\":\"Failed\"}");
		Start.next(Start.launch());
		assertEquals("Saved match", Global.match);
	}

	@Test
	public void homeShowsThePredictionThatItFetches() throws Exception {
		// The splash's fetch gets a 404, so only the home screen's own fetch can fill the pages.
		// The sample is put back before MainActivity starts.
		String prediction = answers.remove(PREDICTION);
		Intent home = Start.next(Start.launch());
		answers.put(PREDICTION, prediction);
		MainActivity main = (MainActivity) Start.start(home);
		assertTrue(Start.await(() -> main.textwhatsapp.length() > 0));
		assertEquals("WhatsApp: +919876543210", main.textwhatsapp.getText().toString());
		assertEquals("India vs Australia", text(main, R.id.text_match));
		assertEquals("Gold: Rs 999", text(main, R.id.text_package2));
		assertEquals("Packages", main.tabLayout.getTabAt(1).getText());
	}

	@Test
	public void refreshFetchesAgain() throws Exception {
		MainActivity main = home();
		// Changing one word of the served sample shows that refresh fetches again instead of
		// reusing Global. The pager remakes its pages because the adapter's getItemPosition
		// returns POSITION_NONE.
		answers.put(PREDICTION, answers.get(PREDICTION).replace("Australia", "England"));
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		assertTrue(Start.await(() -> text(main, R.id.text_match).equals("India vs England")));
	}

	@Test
	public void infoOpensTheDisclaimer() throws Exception {
		MainActivity main = home();
		shadowOf(main).clickMenuItem(R.id.action_info);
		assertEquals(DesclaimerActivity.class.getName(),
				Start.next(main).getComponent().getClassName());
	}

	// The disclaimer screen's text once its fetch has answered.
	private String disclaimer() throws Exception {
		Activity activity = Start.start(new Intent(context, DesclaimerActivity.class));
		// The result isn't asserted here: on a timeout the placeholder is returned, and the
		// caller's assertion fails on it.
		Start.await(() -> !text(activity, R.id.textView1).equals("Disclaimer"));
		return text(activity, R.id.textView1);
	}

	@Test
	public void disclaimerShowsAndSavesTheFetchedOneAndUpClosesIt() throws Exception {
		String fetched = "Predictions are opinions, not certainties. Play responsibly.";
		Activity activity = Start.start(new Intent(context, DesclaimerActivity.class));
		assertTrue(Start.await(() -> text(activity, R.id.textView1).equals(fetched)));
		assertEquals(fetched, PrefEditor.getData(context, "disclaimer", ""));
		// android.R.id.home is the menu id of the up button.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void disclaimerFallsBackToTheSavedOne() throws Exception {
		// The order matters: with nothing saved a 404 gives "Not Available", then a saved value
		// survives both a 404 and broken JSON.
		answers.remove(DISCLAIMER);
		assertEquals("Not Available", disclaimer());
		PrefEditor.setData(context, "disclaimer", "Saved disclaimer");
		assertEquals("Saved disclaimer", disclaimer());
		answers.put(DISCLAIMER, "{");
		assertEquals("Saved disclaimer", disclaimer());
	}

	@Test
	public void whatsappOpensAChatWithTheLastTenDigits() throws Exception {
		// The splash is skipped, so the number the click uses is only what the test puts in
		// Global.
		MainActivity main = (MainActivity) Start.start(new Intent(context, MainActivity.class));
		Global.whatsapp_number = "+919876543210";
		main.textwhatsapp.performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("whatsapp://send?phone=+919876543210", chat.getDataString());
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity handles, and the click turns this into the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.textwhatsapp.performClick();
		assertEquals("WhatsApp not installed.", ShadowToast.getTextOfLatestToast());
		// Neither an empty number nor one with a dash starts any activity.
		for (String number : new String[] { "", "98765-43210" }) {
			Global.whatsapp_number = number;
			main.textwhatsapp.performClick();
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	// The service that the manifest registers for this Firebase action, as Android creates it.
	private Service service(String action) throws Exception {
		// The service is resolved by its Firebase action in this package, so the test runs
		// whatever class the manifest names. create runs onCreate as Android would.
		String name = context.getPackageManager().resolveService(
				new Intent(action).setPackage(context.getPackageName()), 0).serviceInfo.name;
		return Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
	}

	// A push message, delivered as Firebase delivers it.
	private void push(String title, String message) throws Exception {
		Map<String, String> data = new HashMap<>();
		data.put("title", title);
		data.put("message", message);
		((FirebaseMessagingService) service("com.google.firebase.MESSAGING_EVENT"))
				.onMessageReceived(new RemoteMessage(data));
		// LocalBroadcastManager delivers through the main looper, so idling it runs the receivers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static AlertDialog assertDialog(String title, String message) {
		// The title is found by appcompat's alertTitle id, so the dialog must be the support
		// AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, text(dialog, android.support.v7.appcompat.R.id.alertTitle));
		assertEquals(message, text(dialog, android.R.id.message));
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void pushInFrontShowsTheDialog() throws Exception {
		// setup leaves home resumed, so the broadcast has a receiver and no notification is
		// posted.
		home();
		push("Toss", "India bat first");
		assertDialog("Toss", "India bat first");
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushInTheBackgroundPostsANotificationThatOpensTheDialog() throws Exception {
		// The controller is kept so that this same instance can be paused and later get newIntent.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Start.await(() -> home.get().textwhatsapp.length() > 0));
		// Once paused, home has no receiver, so sendBroadcast returns false and the service posts
		// a notification.
		home.pause();
		push("Toss", "India bat first");
		// getSavedIntent gives the intent inside the PendingIntent, which is what a tap would
		// start.
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		Start.start(tap);
		assertDialog("Toss", "India bat first");
		answers.put(PREDICTION, answers.get(PREDICTION).replace("Australia", "England"));
		// The running home gets the tap through onNewIntent. Pressing OK then fetches again, which
		// the changed match shows.
		home.newIntent(tap);
		assertDialog("Toss", "India bat first").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Start.await(() -> text(home.get(), R.id.text_match).equals("India vs England")));
	}

	@Test
	public void newTokenSubscribesToTheTopic() throws Exception {
		home();
		// The splash's subscribe is already logged, so the log is cleared and the first entry read
		// comes from the token refresh.
		ShadowLog.clear();
		((FirebaseInstanceIdService) service("com.google.firebase.INSTANCE_ID_EVENT")).onTokenRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("subscribed to cricket_prediction",
				ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
	}

	@Test
	public void resumingHomeClearsTheNotifications() throws Exception {
		// With no activity running, no receiver takes the push, so it becomes a notification that
		// resuming home must cancel.
		push("Toss", "India bat first");
		assertEquals(1, notifications().size());
		Start.start(new Intent(context, MainActivity.class));
		assertTrue(notifications().isEmpty());
	}
}
