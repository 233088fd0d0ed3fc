/*
 * Tests the login journey with the account the test server is seeded with. They run from the
 * register overlay shown when no session is stored, through the login and forgot-password
 * overlays, to the ladies list. One test also checks that the push token reaches the server. The
 * other swaps the push library's singleton through reflection so that logging in must go on
 * without a token.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.zenlavan.fragments.FragmentForgotPassword;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLogin;
import com.zenlavan.fragments.FragmentRegister;
import com.zenlavan.services.BHFirebaseMessagingService;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;

/** J3: login, a wrong password told, forgot password back to login. */
public class LoginTest extends AppTestBase {

	@Test
	public void wrongPasswordToldForgotPasswordThenLoginReachesLadiesList() {
		// With no stored session the app starts on the register overlay, whose sign-in link leads
		// to the login form.
		startApp(null, null);
		click(waitForOverlay(FragmentRegister.class).getView().findViewById(R.id.sign_in));
		View form = waitForOverlay(FragmentLogin.class).getView();
		type(form.findViewById(R.id.login), SEED_LOGIN);
		type(form.findViewById(R.id.password), "wrong");
		click(form.findViewById(R.id.sign_in));
		waitForToast("Login or password is incorrect");

		click(form.findViewById(R.id.forgot_password));
		View forgot = waitForOverlay(FragmentForgotPassword.class).getView();
		type(forgot.findViewById(R.id.email), SEED_LOGIN);
		click(forgot.findViewById(R.id.restore_password));
		waitForToast("Your login and password were sent to your email.");
		// After the password is sent, the app returns to a new login overlay, so the form view is
		// looked up again.
		form = waitForOverlay(FragmentLogin.class).getView();

		type(form.findViewById(R.id.login), SEED_LOGIN);
		type(form.findViewById(R.id.password), SEED_PASSWORD);
		click(form.findViewById(R.id.sign_in));
		waitForScreen(FragmentLadies.class);
		waitFor("the ladies list", () -> activity.getCurrentOverlay() == null && screenText().contains("Anna"));
		assertEquals(SEED_LOGIN, activity.getPreferences().getLogin());
		// a first login fetches the push token and hands it to the server
		String token = BHFirebaseMessagingService.getSavedToken(activity);
		// The token is read once, so the wait needs it non-empty and among the tokens the server
		// stores for this session.
		waitFor("the push token on the server", () -> !token.isEmpty() && server.tokens(activity.getPreferences().getSid()).contains(token));
		// An empty token must never be stored on the server.
		assertFalse(server.tokens(activity.getPreferences().getSid()).contains(""));
	}

	@Test
	public void loginGoesOnWhenThePushServiceGivesNoToken() throws Exception {
		// The library's static instance field is replaced through reflection with one whose
		// getInstanceId gives a task holding no result and an IOException.
		Field instance = FirebaseInstanceId.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, new FirebaseInstanceId() { // a device whose push service is out of reach
			@Override
			public Task<InstanceIdResult> getInstanceId() {
				return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE"));
			}
		});
		try {
			startApp(null, null);
			click(waitForOverlay(FragmentRegister.class).getView().findViewById(R.id.sign_in));
			View form = waitForOverlay(FragmentLogin.class).getView();
			type(form.findViewById(R.id.login), SEED_LOGIN);
			type(form.findViewById(R.id.password), SEED_PASSWORD);
			click(form.findViewById(R.id.sign_in));
			waitForScreen(FragmentLadies.class);
			waitFor("the ladies list", () -> activity.getCurrentOverlay() == null && screenText().contains("Anna"));
		} finally {
			// The field is reset in finally so the replacement cannot reach later tests, even when
			// this one fails.
			instance.set(null, null);
		}
	}
}
