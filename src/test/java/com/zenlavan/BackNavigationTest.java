/*
 * Drives HostActivity's Back handling in the order the app unwinds it. An open menu closes first,
 * then an overlay, then a screen stacked over the list of ladies, and only after that does the
 * activity finish. A second case starts with no stored session, so the sign-up overlay shows
 * first. From there it checks that Back from the forgotten-password overlay returns to login,
 * while Back from sign-up leaves the app.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenlavan.fragments.FragmentAskQuestion;
import com.zenlavan.fragments.FragmentForgotPassword;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLicense;
import com.zenlavan.fragments.FragmentLogin;
import com.zenlavan.fragments.FragmentRegister;

import org.junit.Test;

/** The Back key through HostActivity.back: menu, overlays, stacked screens, leaving the app. */
public class BackNavigationTest extends AppTestBase {

	/**
	 * Waits for the progress view to hide, since Back pressed while a request runs cancels that
	 * request instead of moving between screens.
	 */
	private void back() {
		waitFor("no request running", () -> activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		activity.onBackPressed();
		idle();
	}

	@Test
	public void backClosesMenuThenOverlayThenScreenAboveThenLeaves() {
		startLoggedIn();
		FragmentLadies ladies = waitForScreen(FragmentLadies.class);
		View menu = activity.findViewById(R.id.menu_holder);
		click(part(R.id.header, R.id.menu));
		assertEquals(View.VISIBLE, menu.getVisibility());
		back();
		assertEquals(View.GONE, menu.getVisibility());
		assertSame(ladies, screen());

		activity.showAskQuestion();
		waitForScreen(FragmentAskQuestion.class);
		// The license opens as an overlay above the ask-question screen, so the next Back removes
		// only the overlay.
		activity.showTerms(false);
		waitForOverlay(FragmentLicense.class);
		back();
		assertNull(activity.getCurrentOverlay());
		assertTrue(screen() instanceof FragmentAskQuestion);
		back();
		assertSame(ladies, screen());
		assertTrue(ladies.isVisible());
		assertFalse(activity.isFinishing());
		// With only the list of ladies left, Back finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFromForgotPasswordGoesToLoginAndFromRegisterLeaves() {
		startApp(null, null);
		waitForOverlay(FragmentRegister.class);
		activity.showLogin();
		activity.showForgotPassword();
		waitForOverlay(FragmentForgotPassword.class);
		back();
		assertTrue(activity.getCurrentOverlay() instanceof FragmentLogin);
		assertFalse(activity.isFinishing());
		activity.showRegister();
		back();
		assertTrue(activity.isFinishing());
	}
}
