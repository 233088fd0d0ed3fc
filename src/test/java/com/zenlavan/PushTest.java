/*
 * Checks the app's push handling through its messaging service and the test server: a new token
 * sent after a restart, and notifications for chat messages that arrive while the host activity is
 * paused. push builds a notification payload for a lady and hands it to a new service instance on
 * a worker thread; notifications reads the Robolectric shadow of the system notification manager
 * that the assertions inspect. The tap test also rebuilds HostActivity from the notification's
 * saved intent, standing for a user who taps it after the app has been closed.
 */
package com.zenlavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.services.BHFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

/** J21: push token and push messages. */
public class PushTest extends AppTestBase {

	@Test
	public void newTokenReachesTheServer() {
		String sid = startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		// the app closed and opened again: only the open screen posts the token
		controller.pause().stop().destroy();
		startApp(sid, sid + "@example.com");
		waitForScreen(FragmentLadies.class);
		// setupService creates the service and runs its lifecycle start before onNewToken is
		// called.
		Robolectric.setupService(BHFirebaseMessagingService.class).onNewToken("token-" + sid);
		waitFor("the token on the server", () -> server.tokens(sid).equals(List.of("token-" + sid)));
		// After every request has finished the token must still be stored exactly once, so a
		// repeated post would fail the check below.
		waitForRequests();
		assertEquals(List.of("token-" + sid), server.tokens(sid));
	}

	@Test
	public void messageWhilePausedNotifiesAndTapOpensTheChat() throws Exception {
		startAsNewMan(10);
		waitForScreen(FragmentLadies.class);
		controller.pause();
		push("2003", "Maria", "Hello, are you there?");
		// Notifications are read back under id 432, the same id the grouped notification in the
		// next test uses.
		Notification notification = notifications().getNotification(432);
		assertEquals("Maria", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hello, are you there?", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(notification.extras.containsKey(Notification.EXTRA_LARGE_ICON));

		// getSavedIntent returns the Intent the notification would start when tapped.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		controller.stop().destroy();
		controller = Robolectric.buildActivity(HostActivity.class, tap).setup();
		activity = controller.get();
		waitFor("the chat confirmation", () -> visibleText(waitForDialog().getWindow().getDecorView())
				.contains("Live Chat costs 1 credit per minute"));
		// The started activity's intent carries the pushed lady's id, 2003.
		assertEquals("2003", activity.getIntent().getStringExtra("lady id"));
		// Once the chat is open the notification is gone.
		assertEquals(0, notifications().size());
	}

	@Test
	public void notificationOnlyWhilePausedAndOneForSeveralMessages() throws Exception {
		startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		push("2001", "Anna", "Hi!");
		// While the activity is resumed a push shows no notification.
		assertEquals(0, notifications().size());
		controller.pause();
		push("2001", "Anna", "Hi again!");
		assertEquals(1, notifications().size());
		push("2003", "Maria", "Hello!");
		// A second lady's message replaces the notification instead of adding one: the count stays
		// 1.
		assertEquals(1, notifications().size());
		Notification both = notifications().getNotification(432);
		// The merged notification counts the messages and lists one line per sender, in arrival
		// order.
		assertEquals("2+ new messages", both.extras.getString(Notification.EXTRA_TEXT));
		assertArrayEquals(new CharSequence[] {"Anna", "Maria"}, both.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		controller.resume();
		// Resuming the activity clears the notification.
		assertEquals(0, notifications().size());
	}

	/** A push message from the lady, handled off the main thread as the messaging service is. */
	private void push(String ladyId, String title, String body) throws InterruptedException {
		// The tag names the lady's chat, and the icon points at the lady's picture on the test
		// server, the source of the large icon checked in the first tap test.
		String json = "{\"title\":\"" + title + "\",\"body\":\"" + body + "\",\"tag\":\"chat_" + ladyId
				+ "\",\"icon\":\"" + server.url() + "/files/lady" + ladyId + "_0.png\"}";
		BHFirebaseMessagingService service = Robolectric.setupService(BHFirebaseMessagingService.class);
		// onMessageReceived runs off the main thread as on a device; join waits for it to end, and
		// idle then lets the main thread run any work that handling left for it.
		Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(Map.of("notification", json))));
		worker.start();
		worker.join();
		idle();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
