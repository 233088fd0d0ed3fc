/*
 * Checks three start paths. With no stored session the registration overlay shows. A valid session
 * shows the ladies list, and the menu carries the user's name. A sid that the server refuses is
 * cleared from the preferences before registration shows.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentRegister;

import org.junit.Test;

/** J1: the start. */
public class StartTest extends AppTestBase {

	@Test
	public void withoutSessionTheRegisterScreenShows() {
		startApp(null, null);
		waitForOverlay(FragmentRegister.class);
	}

	@Test
	public void withValidSessionLadiesListAndMenuShowingTheUser() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		click(part(R.id.header, R.id.menu));
		waitFor("the user's name in the open menu", () -> screenText().contains("John Smith"));
	}

	@Test
	public void refusedSessionIsClearedAndRegisterShows() {
		startApp("expired-sid", SEED_LOGIN);
		waitForOverlay(FragmentRegister.class);
		assertNull(activity.getPreferences().getSid());
	}
}
