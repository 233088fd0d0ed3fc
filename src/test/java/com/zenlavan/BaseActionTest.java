/*
 * Exercises a request's path from BHAction.execute through its worker and back to the main thread.
 * Each case watches the progress view, what onResult receives and what the user is told. run wraps
 * any client call in a BHAction and waits on a latch that onFinished releases. It can press Back
 * before or after the worker returns, which shows that a cancelled action delivers nothing. A
 * separate case checks how BHClient.processResponce turns each HTTP status into an ExceptionType.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;

import com.zenlavan.fragments.FragmentLadies;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** How a request's outcome reaches the app: BaseAction through BHAction on HostActivity, BHClient's statuses. */
public class BaseActionTest extends AppTestBase {

	/**
	 * Lets each case pass its request as a lambda that may throw what doAction may throw.
	 */
	private interface Call {
		Object call(BHClient client) throws IOException, InterruptedException;
	}

	private View progress() {
		return activity.findViewById(R.id.progress);
	}

	private void startOnLadies() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		waitFor("no request running", () -> progress().getVisibility() != View.VISIBLE);
	}

	/**
	 * Where run presses Back: never, while doAction is still blocked, or after onFinished but
	 * before the main looper delivers the result.
	 */
	private static final int NO_BACK = 0, BACK_WHILE_RUNNING = 1, BACK_ONCE_RETURNED = 2;

	/** Runs the call as the app's actions do, with Back pressed as given; returns what was delivered. */
	private List<Object> run(Call call, boolean background, int back) throws InterruptedException {
		List<Object> results = new ArrayList<>();
		CountDownLatch finished = new CountDownLatch(1);
		BHAction<Object> action = new BHAction<Object>(activity) {
			@Override
			public Object doAction(BHClient client) throws IOException, InterruptedException {
				return call.call(client);
			}

			@Override
			public void onResult(Object result) {
				results.add(result);
			}

			@Override
			public void onFinished() {
				finished.countDown();
			}
		};
		action.setBackground(background);
		action.execute();
		// A foreground action shows the progress view at once; a background one leaves it hidden.
		assertEquals(background ? View.GONE : View.VISIBLE, progress().getVisibility());
		if (back == BACK_WHILE_RUNNING)
			activity.onBackPressed();
		// The main looper is not run while waiting, so the latch can only be released from the
		// request's own thread.
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		// the reply is posted to the main thread and not yet delivered
		if (back == BACK_ONCE_RETURNED)
			activity.onBackPressed();
		// Only now does the main looper run, delivering any posted result and hiding the progress
		// view.
		idle();
		assertEquals(View.GONE, progress().getVisibility());
		return results;
	}

	@Test
	public void backCancelsTheRunningActionWhichThenDeliversNothing() throws Exception {
		startOnLadies();
		// Nothing counts this latch down, so the call never returns a value and the result list
		// must stay empty.
		CountDownLatch never = new CountDownLatch(1);
		assertEquals(Collections.emptyList(), run(client -> {
			never.await();
			return null;
		}, false, BACK_WHILE_RUNNING));
		assertEquals(Collections.emptyList(), run(client -> client.isLoggedIn(SEED_SID), false, BACK_ONCE_RETURNED));
		// Back went to the action, not to the screens
		assertFalse(activity.isFinishing());
		assertTrue(screen() instanceof FragmentLadies);
		// With no Back pressed, the same login check delivers exactly one result, true.
		assertEquals(Collections.singletonList(true), run(client -> client.isLoggedIn(SEED_SID), false, NO_BACK));
	}

	@Test
	public void failuresAreToldAbortedRequestsAreDropped() throws Exception {
		startOnLadies();
		// 401 from the server
		run(client -> client.getManStatus("no-such-sid", "full"), false, NO_BACK);
		// An authorization failure reaches the user as the generic error toast.
		assertEquals("Error! Try later please", ShadowToast.getTextOfLatestToast());
		run(client -> {
			throw new BHException(ExceptionType.WrongBalance);
		}, false, NO_BACK);
		// A WrongBalance failure opens a dialog offering credits instead of a toast.
		Dialog dialog = waitForDialog();
		assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("Buy credits!"));
		dialog.dismiss();

		// The count taken here shows that the last two calls add no toast.
		int toasts = ShadowToast.shownToastCount();
		// the client's own request aborted: a SocketException, dropped
		assertEquals(Collections.emptyList(), run(client -> {
			client.cancel();
			return client.isLoggedIn(SEED_SID);
		}, false, NO_BACK));
		// a background action tells nothing
		run(client -> client.getManStatus("no-such-sid", "full"), true, NO_BACK);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void clientTurnsEachStatusIntoItsException() throws Exception {
		startServers();
		BHClient client = new BHClient(RuntimeEnvironment.getApplication());
		assertEquals("body", client.processResponce("body", 200));
		// Statuses and expected types are paired by index: 404 maps like 400, and 403 like the 5xx
		// codes.
		int[] statuses = {400, 401, 402, 404, 403, 500, 503};
		ExceptionType[] types = {ExceptionType.WrongRequest, ExceptionType.AuthError, ExceptionType.WrongBalance,
				ExceptionType.WrongRequest, ExceptionType.ServerError, ExceptionType.ServerError, ExceptionType.ServerError};
		for (int i = 0; i < statuses.length; i++) {
			try {
				client.processResponce("{}", statuses[i]);
				fail("no exception for " + statuses[i]);
			} catch (BHException e) {
				assertEquals("status " + statuses[i], types[i], e.getType());
			}
		}
		// replies of the stand-in server: 401 on a wrong password, 404 for an unknown email
		assertNull(client.login(SEED_LOGIN, "wrong-password"));
		try {
			client.restorePassword("nobody@nowhere.example");
			fail("404 expected");
		} catch (BHException e) {
			assertEquals(ExceptionType.WrongRequest, e.getType());
			assertEquals("Not found", e.getMessage());
		}
	}
}
