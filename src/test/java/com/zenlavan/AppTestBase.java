package com.zenlavan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavan.activities.HostActivity;
import com.zenlavan.fragments.FragmentSpashScreen;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import media.MediaServer;
import server.ApiServer;

/**
 * Runs the app as a user would: the stand-in servers on this machine (started once per class loader,
 * before BHClient reads its settings), HostActivity under Robolectric, and helpers that let the main
 * looper run until what the user waits for shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The seed account of the stand-in server. */
	protected static final String SEED_LOGIN = "john@example.com", SEED_PASSWORD = "secret123", SEED_SID = "seed-sid-john";

	protected static ApiServer server;
	protected static MediaServer media;

	protected ActivityController<HostActivity> controller;
	protected HostActivity activity;

	static synchronized void startServers() {
		if (server != null)
			return;
		try {
			server = new ApiServer(0);
			server.start();
			media = new MediaServer(0);
			media.start();
			System.setProperty("zenlavan.server", server.url());
			System.setProperty("zenlavan.video", media.url());
			System.setProperty("zenlavan.static", server.url());
			System.setProperty("zenlavan.images", server.url());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app with the given stored session (null: none) and waits until the splash screen is gone. */
	protected HostActivity startApp(String sid, String login) {
		startServers();
		if (System.getenv("APP_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
		BHPreferences preferences = new BHPreferences(RuntimeEnvironment.getApplication());
		preferences.setSid(sid);
		preferences.setLogin(login);
		controller = Robolectric.buildActivity(HostActivity.class).setup();
		activity = controller.get();
		waitFor("the first screen", () -> !(activity.getCurrentOverlay() instanceof FragmentSpashScreen)
				&& (activity.getCurrentOverlay() != null || screen() != null));
		return activity;
	}

	protected HostActivity startLoggedIn() {
		return startApp(SEED_SID, SEED_LOGIN);
	}

	/** Starts the app signed in as a new man of the stand-in server with this balance; returns his session id. */
	protected String startAsNewMan(int credits) {
		startServers();
		String sid = server.signUp(credits);
		startApp(sid, sid + "@example.com");
		return sid;
	}

	@After
	public void closeApp() {
		if (controller != null)
			controller.pause().stop().destroy();
		waitForRequests(); // none runs on into the next test
	}

	/** A view of one of the activity's static fragments (header, menu, overlay_panel, invitation). */
	protected View part(int fragmentId, int viewId) {
		return activity.getSupportFragmentManager().findFragmentById(fragmentId).getView().findViewById(viewId);
	}

	protected Fragment screen() {
		return activity.getCurrentScreen();
	}

	/** Runs the main looper (and its clock) a little. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Lets the app run until the condition holds; fails after 30 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 30, condition);
	}

	/** Lets the app run until the condition holds; fails after this many seconds (for pollers with long periods). */
	protected static void waitFor(String what, int seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the app run until none of its server requests (BaseAction threads) is running and their results are in. */
	protected static void waitForRequests() {
		waitFor("the app's requests", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("com.torrivia.baseapp.BaseAction$")));
		idle();
	}

	protected <T extends Fragment> T waitForScreen(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
		return type.cast(screen());
	}

	protected <T extends Fragment> T waitForOverlay(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(activity.getCurrentOverlay()));
		return type.cast(activity.getCurrentOverlay());
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected static void type(View field, String text) {
		((TextView) field).setText(text);
	}

	/** Taps a button that opens a file picker (reading storage allowed) and answers it with a new small file of this name. */
	protected java.io.File pickFile(View button, String name) throws java.io.IOException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		click(button);
		org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		java.io.File file = new java.io.File(activity.getFilesDir(), name);
		java.nio.file.Files.write(file.toPath(), ("contents of " + name).getBytes());
		shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(file)));
		idle();
		return file;
	}

	/** The dialog on top, once one shows. */
	protected static Dialog waitForDialog() {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the last toast shown says this. */
	protected static void waitForToast(String text) {
		waitFor("the toast " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	/** The first visible view under root that shows exactly this text (a button, a label), or null. */
	protected static View findText(View root, String text) {
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The first visible view under root that matches, or null. */
	protected static View find(View root, Predicate<View> matches) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (matches.test(root))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), matches);
			if (found != null)
				return found;
		}
		return null;
	}

	/** All text the user can see in the window, one view a line. */
	public static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	protected String screenText() {
		return visibleText(activity.getWindow().getDecorView());
	}
}
