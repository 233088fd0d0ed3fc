/*
 * Robolectric tests that drive the letters screen, the header's unread-letters panel and the
 * letter form against a test server that the tests fill with server.ladyWritesLetter. Each test
 * opens a box through openBox and then polls with waitFor on conditions built from loaded, which
 * reads the RecyclerView adapter's item types, and row, which searches only the laid-out children.
 * swipe and pickPhoto stand in for the finger and the photo gallery. pickPhoto answers the picker
 * with a content URI that the nested Gallery provider resolves to a real temporary file. The
 * held-request test counts BLOCKED threads named api-server while the test holds the server's
 * monitor.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenlavan.adapters.letter_adapter.LetterAdapter;
import com.zenlavan.fragments.FragmentCredits;
import com.zenlavan.fragments.FragmentLadyProfile;
import com.zenlavan.fragments.FragmentLetterForm;
import com.zenlavan.fragments.FragmentLetterView;
import com.zenlavan.fragments.FragmentLetters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;

/** J7 letter boxes and the header's unread letters, J8 reading a letter, J9 writing one with photos. */
public class LettersTest extends AppTestBase {

	@Test
	public void boxesLoadPageByPageAndSwipeMovesLetterToDeleted() {
		// The argument is the new man's credits; reading letters is not tried here, so 0 is
		// enough.
		startAsNewMan(0);
		// 22 letters are one full page of 20 plus a partial second page of 2, so the count goes 20
		// and then 22.
		for (int i = 1; i <= 22; i++)
			server.ladyWritesLetter("2006", "Page " + i, "<p>Letter " + i + "</p>");
		RecyclerView list = openBox(R.id.inbox);
		assertEquals("one page of 20", 20, list.getAdapter().getItemCount());
		// Bringing the last row of the first page into view makes the list ask for the next page;
		// loaded is false while the loading row is still at the end.
		list.scrollToPosition(19);
		waitFor("the next page", () -> loaded(list) && list.getAdapter().getItemCount() > 20);
		assertEquals(22, list.getAdapter().getItemCount());

		// row only sees laid-out children, so the list is scrolled back and let settle before the
		// "Page 22" row is looked up.
		list.scrollToPosition(0);
		idle();
		swipe(list, row(list, "Page 22"));
		// The swipe opens a dialog, and its positive button (button1) confirms the move to the
		// deleted box.
		click(waitForDialog().findViewById(android.R.id.button1));
		waitFor("the row to leave the list", () -> row(list, "Page 22") == null);
		assertEquals(21, list.getAdapter().getItemCount());
		click(activity.findViewById(R.id.deleted));
		// The same RecyclerView is reused for every box, so loaded is needed to tell the deleted
		// box's page apart from the inbox page still shown.
		waitFor("the letter in the deleted box", () -> loaded(list) && row(list, "Page 22") != null);
		assertEquals(1, list.getAdapter().getItemCount());
	}

	@Test
	public void eachBoxShowsOnlyItsLetters() {
		startAsNewMan(0);
		server.ladyWritesLetter("2011", "Incoming", "<p>Hi!</p>");
		RecyclerView list = openBox(R.id.inbox);
		assertEquals(1, list.getAdapter().getItemCount());
		click(activity.findViewById(R.id.outbox));
		// For an empty box, loaded looks at the "empty" label next to the list rather than at the
		// adapter.
		waitFor("the empty outbox", () -> loaded(list) && list.getAdapter().getItemCount() == 0);
		click(activity.findViewById(R.id.deleted));
		waitFor("the empty deleted box", () -> loaded(list) && list.getAdapter().getItemCount() == 0);
	}

	/** A box chosen while the page of the one before is still on its way shows its own letters only. */
	@Test
	public void boxChosenWhileAnotherLoadsShowsOnlyItsLetters() {
		startAsNewMan(0);
		server.ladyWritesLetter("2011", "Incoming", "<p>Hi!</p>");
		RecyclerView list = openBox(R.id.inbox);
		click(activity.findViewById(R.id.outbox));
		waitFor("the empty outbox", () -> loaded(list) && list.getAdapter().getItemCount() == 0);
		waitForRequests();
		// the server holds both answers until the second box is asked for, then lets them go in no set order
		synchronized (server) {
			activity.findViewById(R.id.inbox).performClick();
			waitForHeldRequests(1);
			activity.findViewById(R.id.deleted).performClick();
			// One inbox and one deleted-box request are now held; once the block ends they are
			// answered in either order.
			waitForHeldRequests(2);
		}
		waitForRequests();
		// If the inbox page of one letter came in last and were shown, the count would be 1
		// instead of 0.
		assertTrue("the empty deleted box, not " + visibleText(list), loaded(list) && list.getAdapter().getItemCount() == 0);
	}

	@Test
	public void headerShowsUnreadCountAndItsPanelListsAndDeletesUnreadLetters() {
		startServers();
		// A random subject keeps this letter's row apart from every other letter the seed account
		// has.
		String subject = "Sawasdee " + UUID.randomUUID();
		server.ladyWritesLetter("2009", subject, "<p>Hello from Bangkok</p>");
		startLoggedIn();
		TextView count = (TextView) part(R.id.header, R.id.letters_count);
		waitFor("the unread count", () -> count.getVisibility() == View.VISIBLE);
		// The header's number becomes the expected size of the panel's list and, once the letter
		// is deleted, drops by one.
		int unread = Integer.parseInt(count.getText().toString());

		click(part(R.id.header, R.id.letters));
		AbsListView panel = (AbsListView) part(R.id.overlay_panel, R.id.list);
		waitFor("the panel's letters", () -> panel.isShown() && panel.getChildCount() > 0);
		assertEquals("the seed account's read letters are left out", unread, panel.getAdapter().getCount());
		View row = row(panel, subject);
		swipe(panel, row);
		// The swipe reveals the row's buttons by moving its front view sideways, so a non-zero
		// translation means the delete button can be reached.
		waitFor("the row's buttons", () -> row.findViewById(R.id.front).getTranslationX() != 0);
		click(row.findViewById(R.id.delete));
		waitFor("the letter to leave the panel", () -> row(panel, subject) == null);
		assertEquals(unread - 1, panel.getAdapter().getCount());
		assertEquals(String.valueOf(unread - 1), count.getText().toString());
	}

	@Test
	public void newLetterCostsTenCreditsAfterConfirmationAndTooFewOffersCredits() {
		// With 15 credits, reading one new letter at 10 leaves 5, which is too few for the second
		// letter.
		startAsNewMan(15);
		server.ladyWritesLetter("2004", "Too dear", "<p>Another one</p>");
		server.ladyWritesLetter("2004", "Read me", "<p>Good evening from Manila</p>");
		RecyclerView list = openBox(R.id.inbox);
		click(row(list, "Read me"));
		Dialog confirm = waitForDialog();
		assertTrue(visibleText(confirm.getWindow().getDecorView()).contains("10 credits will be deducted from your account for reading Mei's letter"));
		// In this dialog button2 is the one that goes on to the letter.
		click(confirm.findViewById(android.R.id.button2));
		FragmentLetterView letter = waitForOverlay(FragmentLetterView.class);
		assertTrue(screenText().contains("Read me"));
		click(letter.getView().findViewById(R.id.close));
		// A row that has been read turns opaque white; background reads the colour of its
		// ColorDrawable.
		waitFor("the row turning white", () -> background(row(list, "Read me")) == 0xffffffff);

		click(row(list, "Too dear"));
		click(waitForDialog().findViewById(android.R.id.button2));
		// The test waits for a dialog other than the confirmation it already holds, because
		// ShadowDialog reports only the latest one.
		waitFor("the not-enough-credits dialog", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
				&& visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("enough credits"));
		// button1 of the not-enough-credits dialog leads to the credits screen.
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
		waitForScreen(FragmentCredits.class);
	}

	@Test
	public void readAndOutgoingLettersOpenWithoutConfirmation() {
		startServers();
		String subject = "Read twice " + UUID.randomUUID();
		server.ladyWritesLetter("2013", subject, "<p>Hello again</p>");
		// 50 credits let the seed account pay for the first reading.
		server.setCredits(SEED_SID, 50);
		startLoggedIn();
		RecyclerView list = openBox(R.id.inbox);
		click(row(list, subject));
		Dialog confirm = waitForDialog();
		click(confirm.findViewById(android.R.id.button2));
		waitForOverlay(FragmentLetterView.class);
		activity.clearOverlay();
		click(row(list, subject));
		waitForOverlay(FragmentLetterView.class);
		// No newer dialog than the first confirmation means the second opening of the letter asked
		// nothing.
		assertSame(confirm, ShadowDialog.getLatestDialog());
		assertFalse(confirm.isShowing());
		activity.clearOverlay();

		click(activity.findViewById(R.id.outbox));
		// Outgoing letters are opened from the first laid-out row without any confirmation.
		waitFor("the outbox", () -> loaded(list) && list.getChildCount() > 0);
		click(list.getChildAt(0));
		waitForOverlay(FragmentLetterView.class);
		assertSame(confirm, ShadowDialog.getLatestDialog());
	}

	@Test
	public void letterToLadyFromHerProfileWithTwoPhotosIsInOutbox() throws Exception {
		startAsNewMan(10);
		activity.showLadyProfile("2008");
		FragmentLadyProfile profile = waitForScreen(FragmentLadyProfile.class);
		waitFor("the profile", () -> screenText().contains("Camila"));
		click(profile.getView().findViewById(R.id.email_button));
		FragmentLetterForm form = waitForOverlay(FragmentLetterForm.class);
		type(form.getView().findViewById(R.id.subject), "Photos for you");
		type(form.getView().findViewById(R.id.message), "Two photos from San Diego");
		// Only the first pick passes through the permission request and its dialog; the second
		// goes straight to the gallery.
		pickPhoto(form, true);
		pickPhoto(form, false);
		assertEquals(2, ((ViewGroup) form.getView().findViewById(R.id.attaches)).getChildCount());
		click(form.getView().findViewById(R.id.send));
		waitFor("the form to close", () -> activity.getCurrentOverlay() == null);

		RecyclerView list = openBox(R.id.outbox);
		click(row(list, "Photos for you"));
		FragmentLetterView letter = waitForOverlay(FragmentLetterView.class);
		// The content layout holds one child per attached photo, as the single photo in the reply
		// test shows with one child.
		assertEquals(2, ((ViewGroup) letter.getView().findViewById(R.id.contentLayout)).getChildCount());
	}

	@Test
	public void replyFromLetterWithPhotoIsInOutbox() throws Exception {
		startAsNewMan(10);
		server.ladyWritesLetter("2015", "Write me", "<p>Will you write back?</p>");
		RecyclerView list = openBox(R.id.inbox);
		click(row(list, "Write me"));
		click(waitForDialog().findViewById(android.R.id.button2));
		FragmentLetterView letter = waitForOverlay(FragmentLetterView.class);
		click(letter.getView().findViewById(R.id.reply));
		FragmentLetterForm form = waitForOverlay(FragmentLetterForm.class);
		// The form opened by Reply already shows the lady's name.
		assertTrue(screenText().contains("Isabella"));
		type(form.getView().findViewById(R.id.subject), "Re: Write me");
		type(form.getView().findViewById(R.id.message), "Of course I will");
		pickPhoto(form, true);
		click(form.getView().findViewById(R.id.send));
		waitFor("the form to close", () -> activity.getCurrentOverlay() == null);

		click(activity.findViewById(R.id.outbox));
		waitFor("the reply in the outbox", () -> loaded(list) && row(list, "Re: Write me") != null);
		click(row(list, "Re: Write me"));
		letter = waitForOverlay(FragmentLetterView.class);
		assertEquals(1, ((ViewGroup) letter.getView().findViewById(R.id.contentLayout)).getChildCount());
	}

	// ---- helpers ----

	/** Opens the letters screen from the menu and shows the given box. */
	private RecyclerView openBox(int box) {
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_inbox));
		FragmentLetters letters = waitForScreen(FragmentLetters.class);
		RecyclerView list = letters.getView().findViewById(R.id.list);
		// the screen's first loads are in before another box is asked for
		waitForRequests();
		// The inbox is the box the screen shows first, so it needs no click.
		if (box != R.id.inbox)
			click(letters.getView().findViewById(box));
		// The box must hold at least one letter, because the wait also needs a laid-out row.
		waitFor("the letters", () -> loaded(list) && list.getChildCount() > 0);
		return list;
	}

	/** Waits, without running the app's main thread, until this many requests wait for the server. */
	private static void waitForHeldRequests(int count) {
		// Polls for up to 10 seconds, yielding between passes, and fails with the number of
		// requests it expected.
		long end = System.currentTimeMillis() + 10000;
		while (Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("api-server") && t.getState() == Thread.State.BLOCKED).count() < count) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + count + " held requests");
			Thread.yield();
		}
	}

	/** Rows and no loading row at their end, or the "No letters" label. */
	private static boolean loaded(RecyclerView list) {
		int n = list.getAdapter().getItemCount();
		// A trailing TYPE_LOADING item means a page is still coming; for example 20 rows plus the
		// loading row give 21 items and false.
		return n > 0 ? list.getAdapter().getItemViewType(n - 1) != LetterAdapter.TYPE_LOADING
				: ((View) list.getParent()).findViewById(R.id.empty).getVisibility() == View.VISIBLE;
	}

	/** The shown row with this subject, or null. */
	private static View row(ViewGroup list, String subject) {
		// Only views that are laid out are searched, so a row scrolled out of sight gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView s = list.getChildAt(i).findViewById(R.id.subject);
			if (s != null && s.getText().toString().equals(subject))
				return list.getChildAt(i);
		}
		return null;
	}

	private static int background(View row) {
		// The cast throws if the row's background is not a plain colour.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	/** A finger drawn from left to right across most of the row. */
	private static void swipe(ViewGroup list, View row) {
		// The finger moves along the row's vertical middle, so the gesture stays on that row.
		float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
		long t = SystemClock.uptimeMillis();
		// On a list 1000 px wide, the finger goes down at x 100, moves in eight 16 ms steps of 100
		// px, and goes up at 900 after 150 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, y, 0));
		for (int i = 1; i <= 8; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, w * (0.1f + 0.1f * i), y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.9f, y, 0));
		// idle lets the list handle the gesture and run the animation that follows.
		idle();
	}

	/** Attach, allow reading photos, (first time) confirm, and answer the gallery with a new small image. */
	private void pickPhoto(FragmentLetterForm form, boolean first) throws Exception {
		click(form.getView().findViewById(R.id.attach));
		ShadowActivity shadow = shadowOf(activity);
		if (first) {
			// The runtime permission is granted both in the shadow application and through the
			// activity's callback, with the request's own code.
			assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
			activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
					new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
			// The first pick also shows a dialog, confirmed by button2, before the gallery opens.
			click(waitForDialog().findViewById(android.R.id.button2));
		}
		// The next activity started for a result must be the ACTION_PICK gallery request.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File image = File.createTempFile("photo", ".png");
		image.deleteOnExit();
		// A real 40 by 30 PNG is written so the app can read and send the image.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
		Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + Gallery.AUTHORITY + image.getPath())));
		idle();
	}

	/** The gallery's side of a picked image: its file path in the DATA column, as the media store answers. */
	public static class Gallery extends ContentProvider {
		static final String AUTHORITY = "test.gallery";

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort are ignored: every query gives one row whose DATA
			// column holds the URI's path.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {uri.getPath()});
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update change no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
