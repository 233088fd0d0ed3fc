/*
 * Checks that BHPreferences.reset wipes the stored session id and login but keeps the referrer and
 * the first-launch marker.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BHPreferencesTest {

	@Test
	public void resetClearsSessionAndLoginButKeepsReferrerAndFirstLaunch() {
		BHPreferences prefs = new BHPreferences(RuntimeEnvironment.getApplication());
		prefs.setSid("sid-1");
		prefs.setLogin("man@example.com");
		prefs.setReferrer("utm_source=test");
		prefs.setFirstLaunch();

		// One instance writes, a fresh one resets and a third reads back, so only what reached
		// storage is compared.
		new BHPreferences(RuntimeEnvironment.getApplication()).reset();

		BHPreferences reread = new BHPreferences(RuntimeEnvironment.getApplication());
		assertNull(reread.getSid());
		assertNull(reread.getLogin());
		assertEquals("utm_source=test", reread.getReferrer());
		// setFirstLaunch is expected to store exactly the string FIRST_LAUNCH.
		assertEquals("FIRST_LAUNCH", reread.getFirstLaunch());
	}
}
