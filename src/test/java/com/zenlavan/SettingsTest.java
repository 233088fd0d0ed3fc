/*
 * Drives the settings screen through the app's own menu: it loads and saves the email preferences
 * against the test server, follows the terms, policy, share, rate and send-logs entries, and logs
 * out. Each test starts the app through the base class and waits for the ladies list, then
 * openSettings stores the current settings fragment. tap and box look views up inside that stored
 * fragment, so openSettings must run before them, and again after the user has left settings.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLicense;
import com.zenlavan.fragments.FragmentRegister;
import com.zenlavan.fragments.FragmentSettings;
import com.zenlavan.model.EmailPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J17: settings, their links and dialogs, and logout. */
public class SettingsTest extends AppTestBase {

	/**
	 * Set only by openSettings and read by tap and box, so it still points at the old fragment
	 * after navigating away until openSettings runs again.
	 */
	private FragmentSettings settings;

	private void openSettings() {
		// Opens the header menu first, because the settings entry is looked up inside that menu.
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_settings));
		settings = waitForScreen(FragmentSettings.class);
	}

	private void tap(int id) {
		click(settings.getView().findViewById(id));
	}

	private CheckBox box(int id) {
		return settings.getView().findViewById(id);
	}

	/** Confirms the dialog that shows with this question. */
	private static void confirm(String question) {
		// The result is cast, so a dialog of another class fails here with a ClassCastException
		// rather than an assertion.
		AlertDialog dialog = (AlertDialog) waitForDialog();
		// This is a substring match on the dialog's visible text, so "logout" also passes when the
		// dialog uses longer wording around it.
		assertTrue(visibleText(dialog.getWindow().getDecorView()).contains(question));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The page the license overlay shows after tapping this link; back leaves it. */
	private String licensePage(int link) {
		tap(link);
		FragmentLicense license = waitForOverlay(FragmentLicense.class);
		// Reads the last URL the overlay's WebView loaded from its Robolectric shadow, before back
		// closes the overlay.
		String url = shadowOf((WebView) license.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
		activity.onBackPressed();
		// The next licensePage call needs settings in front again, or its tap would land while
		// this overlay is still current.
		waitFor("the settings again", () -> activity.getCurrentOverlay() == null);
		return url;
	}

	@Test
	public void emailPreferencesLoadAndSaveAndTheLinksAndDialogsOpen() {
		// The sid is kept so the test can later ask the server directly for the saved preferences.
		String sid = startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		openSettings();
		// A new man's preferences have both flags on, so two checked boxes show that the screen
		// has finished loading them.
		waitFor("the email preferences", () -> box(R.id.cbx_email_prefs_newsletters).isChecked()
				&& box(R.id.cbx_email_prefs_notifications).isChecked());
		// Taps the label, not the checkbox, and expects the newsletters box to toggle off.
		tap(R.id.tv_email_prefs_newsletters);
		assertFalse(box(R.id.cbx_email_prefs_newsletters).isChecked());
		// Leaving settings for the ladies list is what the save is checked after; the server is
		// then polled until newsletters reads off.
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_ladies));
		BHClient client = new BHClient(RuntimeEnvironment.getApplication());
		waitFor("the saved preferences", () -> {
			try {
				return !client.getMenSettings(sid).isNewsletters();
			} catch (Exception e) {
				// Any failure of the request is rethrown unchecked from inside the wait condition.
				throw new IllegalStateException(e);
			}
		});
		openSettings();
		// Notifications stayed on, so a checked notifications box marks the reload; newsletters
		// must then show the saved off state.
		waitFor("the email preferences", () -> box(R.id.cbx_email_prefs_notifications).isChecked());
		assertFalse(box(R.id.cbx_email_prefs_newsletters).isChecked());

		assertEquals("file:///android_asset/html/zenlavan_tos_new.html", licensePage(R.id.terms));
		assertEquals("file:///android_asset/html/zenlavan_pp_new.html", licensePage(R.id.policy));

		tap(R.id.share);
		// getNextStartedActivity removes the intent from the shadow's queue, so the rate tap below
		// reads its own intent next.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.zenlavan"));
		tap(R.id.rate);
		// Rating opens the store through a market: URI that carries the package id.
		assertEquals("market://details?id=com.zenlavan", shadowOf(activity).getNextStartedActivity().getDataString());

		tap(R.id.send_logs);
		confirm("send logs");
		// The toast appears as soon as the dialog is confirmed; the hand-off to a sending app is
		// polled for separately below.
		assertEquals("Logs was sent", ShadowToast.getTextOfLatestToast());
		waitFor("the logs handed to a sending app", () -> {
			// peek leaves the intent queued, and the condition holds only once the chooser wraps
			// an intent with text.
			Intent chooser = shadowOf(activity).peekNextStartedActivity();
			return chooser != null && ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT) != null;
		});
	}

	@Test
	public void leavingBeforeThePreferencesComeKeepsTheSavedOnes() throws Exception {
		String sid = startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		synchronized (server) { // the server answers only after the user has left the settings
			// Both the opening and the leaving must happen inside the block, so the preferences
			// answer can only arrive after the user is back on the ladies list.
			openSettings();
			click(part(R.id.header, R.id.menu));
			click(part(R.id.menu, R.id.menu_ladies));
		}
		waitForRequests();
		EmailPreferences saved = new BHClient(RuntimeEnvironment.getApplication()).getMenSettings(sid);
		// Leaving before the load must not overwrite the stored flags with the screen's unloaded
		// state, so both stay on.
		assertTrue("both still on", saved.isNewsletters() && saved.isPersonalNotifications());
	}

	@Test
	public void logoutClearsTheSessionAndTheNextStartShowsRegistration() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		openSettings();
		tap(R.id.logout);
		confirm("logout");
		// Confirming logout finishes the activity.
		assertTrue(activity.isFinishing());
		BHPreferences stored = new BHPreferences(RuntimeEnvironment.getApplication());
		// The stored sid has been removed.
		assertNull(stored.getSid());
		// The old activity is taken down before a fresh start with whatever is stored now. The sid
		// there is null, so the registration overlay must show.
		controller.pause().stop().destroy();
		startApp(stored.getSid(), stored.getLogin());
		waitForOverlay(FragmentRegister.class);
	}
}
