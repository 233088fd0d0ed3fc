/*
 * Takes a new user through the registration overlay: form fields, the terms and privacy pages
 * opened from links in the terms line, the birthday wheels, sign-up and the upload-photo step,
 * ending on the ladies list with the new name in the menu. Further tests check that a missing
 * birthday is refused, that the day wheel drops to the last day when the month is shorter, and
 * that an unreadable photo keeps the upload step open with an error message. tapLink and spin act
 * on the views as a user's tap or drag would.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrivia.wheel.WheelView;
import com.zenlavan.fragments.FragmentEnterBirthday;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLicense;
import com.zenlavan.fragments.FragmentRegister;
import com.zenlavan.fragments.FragmentUploadPhoto;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** J2: registration with the birthday wheels and the terms pages, auto-login and the upload-photo step. */
public class RegisterTest extends AppTestBase {

	@Test
	public void registerWithBirthdayAndTermsThenSkipPhotoEndsOnLadiesList() {
		startApp(null, null);
		View form = waitForOverlay(FragmentRegister.class).getView();
		type(form.findViewById(R.id.name), "Peter");
		// nanoTime gives each run a login not used before, so the server accepts the registration
		// every time.
		type(form.findViewById(R.id.login), "peter" + System.nanoTime() + "@example.com");
		type(form.findViewById(R.id.password), "pass1234");
		type(form.findViewById(R.id.password_confirmation), "pass1234");

		// Link 0 of the terms line opens the terms page and link 1 the privacy page, as the loaded
		// URLs show.
		tapLink(form, 0);
		WebView page = waitForOverlay(FragmentLicense.class).getView().findViewById(R.id.web_view);
		assertEquals(FragmentLicense.URL_TERMS, shadowOf(page).getLastLoadedUrl());
		page.getWebViewClient().shouldOverrideUrlLoading(page, "credits://buy"); // the page's own way back
		form = waitForOverlay(FragmentRegister.class).getView();
		tapLink(form, 1);
		page = waitForOverlay(FragmentLicense.class).getView().findViewById(R.id.web_view);
		assertEquals(FragmentLicense.URL_PRIVACY, shadowOf(page).getLastLoadedUrl());
		// Back from the privacy page also returns to the form.
		activity.onBackPressed();

		form = waitForOverlay(FragmentRegister.class).getView();
		click(form.findViewById(R.id.date_of_birth));
		View wheels = waitForOverlay(FragmentEnterBirthday.class).getView();
		spin(wheels, R.id.month, 5);
		spin(wheels, R.id.day, 17);
		// The wheel items read back as their index: month 5 shows as 05, day 17 as 17, and year
		// item 1990 - 1900 + 1, that is 91, as 1990.
		spin(wheels, R.id.year, 1990 - 1900 + 1);
		click(wheels.findViewById(R.id.start));
		form = waitForOverlay(FragmentRegister.class).getView();
		assertEquals("1990-05-17", ((TextView) form.findViewById(R.id.date_of_birth)).getText().toString());
		// The name typed before visiting the pages and the wheels is still in the form.
		assertEquals("Peter", ((TextView) form.findViewById(R.id.name)).getText().toString());

		click(form.findViewById(R.id.cbx_terms));
		click(form.findViewById(R.id.sign_up));
		click(waitForOverlay(FragmentUploadPhoto.class).getView().findViewById(R.id.skip_this_step));
		waitForScreen(FragmentLadies.class);
		// Waiting for the ladies screen alone is not enough; the overlay must also be closed and a
		// lady's name shown.
		waitFor("the ladies list", () -> activity.getCurrentOverlay() == null && screenText().contains("Anna"));
		click(part(R.id.header, R.id.menu));
		waitFor("the new user's name in the menu", () -> "Peter".equals(((TextView) part(R.id.menu, R.id.user_name)).getText().toString().trim()));
	}

	@Test
	public void emptyRequiredFieldIsRefused() {
		startApp(null, null);
		View form = waitForOverlay(FragmentRegister.class).getView();
		type(form.findViewById(R.id.name), "Paul");
		type(form.findViewById(R.id.login), "paul" + System.nanoTime() + "@example.com");
		type(form.findViewById(R.id.password), "pass1234");
		type(form.findViewById(R.id.password_confirmation), "pass1234");
		click(form.findViewById(R.id.cbx_terms));
		click(form.findViewById(R.id.sign_up));
		// Every field but the birthday is filled, so sign-up stops with the error on that field
		// and the form overlay stays.
		assertEquals("Required", ((TextView) form.findViewById(R.id.date_of_birth)).getError());
		assertTrue(activity.getCurrentOverlay() instanceof FragmentRegister);
	}

	@Test
	public void augustHas31DaysAndSeptember30() {
		startApp(null, null);
		click(waitForOverlay(FragmentRegister.class).getView().findViewById(R.id.date_of_birth));
		View wheels = waitForOverlay(FragmentEnterBirthday.class).getView();
		spin(wheels, R.id.month, 8);
		spin(wheels, R.id.day, 31);
		spin(wheels, R.id.month, 9);
		// Day 31 chosen in August becomes 30 once the month turns to September.
		assertEquals(30, ((WheelView) wheels.findViewById(R.id.day)).getCurrentItem());
	}

	@Test
	public void aPhotoThatCannotBeReadIsToldAndTheStepStays() {
		startAsNewMan(0);
		activity.showUploadPhotoForm();
		click(waitForOverlay(FragmentUploadPhoto.class).getView().findViewById(R.id.upload_photo));
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		File gone = new File(activity.getCacheDir(), "gone.png"); // deleted before the app reads it
		// receiveResult hands the URI of the missing file to the activity as if the gallery had
		// returned it.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
		waitForToast("Error! Try later please");
		assertTrue(activity.getCurrentOverlay() instanceof FragmentUploadPhoto);
	}

	/** Taps the n-th link of the terms line. */
	private static void tapLink(View form, int n) {
		// getSpans returns the line's clickable spans in text order; an n beyond their count
		// throws ArrayIndexOutOfBoundsException.
		TextView terms = form.findViewById(R.id.tv_terms);
		((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[n].onClick(terms);
		idle();
	}

	/** Turns a wheel item by item, as a drag does, to the given item. */
	private static void spin(View wheels, int id, int item) {
		WheelView wheel = wheels.findViewById(id);
		// Moves one item per step toward the target, from 3 to 5 via 4. The check that the wheel
		// took the last step ends the loop if the wheel refuses an item, so it cannot run forever,
		// and the assertion then reports where it stopped.
		for (int i = wheel.getCurrentItem(); i != item && i == wheel.getCurrentItem(); )
			wheel.setCurrentItem(i += Integer.signum(item - i));
		assertEquals(item, wheel.getCurrentItem());
	}
}
