/*
 * Runs the sign-up screen: views are looked up in onCreateView, and click listeners are attached
 * in onActivityCreated once the host activity is known. Sign-up checks the form, then runs one
 * BHAction that registers the user. On success it runs a second BHAction that logs in with the
 * credentials the server returns, stores the session, and opens the photo upload form. The
 * birthday is entered through a separate form owned by the host activity and is copied back into
 * its field on each resume.
 */
package com.zenlavan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.BHPreferenceNames;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.torrivia.baseapp.dialogs.Dialogs;

import java.io.IOException;
import java.util.Map;

public class FragmentRegister extends Fragment {
	private EditText name;
	private EditText email;
	private EditText password;
	private EditText passwordConfirmation;
	private EditText dateOfBirth;
	private Button signIn;
	private Button signUp;
	private CheckBox cbxEmail;
	private CheckBox cbxTerms;
	/**
	 * Stays null until onActivityCreated, so every click handler and onResume depend on that
	 * callback having run.
	 */
	private HostActivity hostActivity;
	private TextView tvTerms;
	private Button btFAQ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register, container, false);
		
		name = (EditText) rootView.findViewById(R.id.name);
		email = (EditText) rootView.findViewById(R.id.login);
		password = (EditText) rootView.findViewById(R.id.password);
		passwordConfirmation = (EditText) rootView.findViewById(R.id.password_confirmation);
		dateOfBirth = (EditText) rootView.findViewById(R.id.date_of_birth);
		signIn = (Button) rootView.findViewById(R.id.sign_in);
		signUp = (Button) rootView.findViewById(R.id.sign_up);
		cbxEmail = (CheckBox) rootView.findViewById(R.id.cbx_email);
		cbxTerms = (CheckBox) rootView.findViewById(R.id.cbx_terms);
		tvTerms = (TextView) rootView.findViewById(R.id.tv_terms);

		btFAQ = (Button) rootView.findViewById(R.id.bt_faq);
		
		// The link spans only read hostActivity when tapped, so building them here, before
		// hostActivity is set, is fine.
		customTextView(tvTerms);
		
		return rootView;
	}
	
	private void login() {
		// Hides the soft keyboard using the email field's window token before the request starts.
		InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
		
		new BHAction<Map<String,String>>(this) {
			
			@Override
			public boolean prepare() {
				// Each check sits left of the && so it still runs after an earlier failure, and
				// every invalid field is marked at once. For example, if name and email are both
				// empty, both get an error.
				boolean ok = true;
				ok = checkRequired(name) && ok;
				ok = checkRequired(email) && ok;
				ok = checkRequired(password) && ok;
				ok = checkRequired(passwordConfirmation) && ok;
				ok = checkRequired(dateOfBirth) && ok;
				ok = checkRequiredCheckbox(cbxTerms) && ok;
				
				// The mismatch is only checked when all required checks passed, so an empty
				// confirmation is reported by the required check instead.
				if (ok && !password.getText().toString().equals(passwordConfirmation.getText().toString())) {
					passwordConfirmation.setError("Confirmation is different");
					ok = false;
				}
				
				// This runs whatever ok is, so a malformed email is flagged alongside the other
				// errors.
				if (!checkEmail(email.getText().toString().trim())) { 
					email.setError("Invalid Email");
					ok = false;
				}
				
				return ok;
			}
			
			@Override
			public Map<String,String> doAction(BHClient client) throws IOException, BHException, InterruptedException {
				// The outer fields are qualified because these locals shadow them. Name and email
				// are trimmed, but password and birthdate are sent exactly as typed.
				String name = FragmentRegister.this.name.getText().toString().trim();
				String email = FragmentRegister.this.email.getText().toString().trim();
				String password = FragmentRegister.this.password.getText().toString();
				String birthdate = FragmentRegister.this.dateOfBirth.getText().toString();
				String referrer = hostActivity.getBHPreferences().getString(BHPreferenceNames.REFERRER);
				boolean subscribe = FragmentRegister.this.cbxEmail.isChecked();				
				boolean termsAndConditions = FragmentRegister.this.cbxTerms.isChecked();
				
				return client.registerUser(name, email, password, birthdate, null, referrer, hostActivity.getDeferredDeepLink(), subscribe, termsAndConditions);
			}
			
			@Override
			public void onResult(Map<String,String> result) {
				// A null result is treated as the email already being registered.
				if (result == null) {
					Dialogs.showText(getHostActivity(), "User with this email already exists");
				} else {
					String login = result.get("login");
					String password = result.get("password");					
					// The stored referrer is cleared after a successful registration, so later
					// registrations read null.
					hostActivity.getBHPreferences().setString(BHPreferenceNames.REFERRER, null);
					hostActivity.sendEvent("registration", "");
					hostActivity.sendSignUpEvent("registration");					
					// Logs in with the login and password from the server's result, not with the
					// values typed into the form.
					FragmentRegister.this.login(login, password);
				}
			}
			
		}.execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must be hosted by a HostActivity; any other activity makes this cast throw
		// ClassCastException.
		hostActivity = (HostActivity) getActivity();
		
		signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hostActivity.showLogin();
			}
		});
		
		signUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login();
			}
		});

		// The birthday is chosen in the host's form rather than typed here; onResume copies the
		// chosen value back.
		dateOfBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hostActivity.showEnterBirhtdayForm();
			}
		});

		btFAQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hostActivity.showOverlayFAQ();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, for example when returning from the birthday form, so the field
		// always shows the host's current value.
		dateOfBirth.setText(hostActivity.getBirthday());
	}

	private static boolean checkEmail(String email) {
		return email.contains("@") && email.contains(".");
	}
	
	private void login(final String login, final String password) {		
		new BHAction<String>(this) {

			@Override
			public String doAction(BHClient client) throws IOException, BHException, InterruptedException {
				return client.login(login, password);
			}

			@Override
			public void onResult(String result) {
				// The session id and login are saved before the backstack is cleared and the
				// upload form is shown.
				getPreferences().setSid(result);
				getPreferences().setLogin(login);

				hostActivity.clearBackstack();
				hostActivity.showUploadPhotoForm();

				hostActivity.sendCurrentUserId();
			}
		}.execute();
	}

	private void customTextView(TextView view) {
		// Each span range is measured back from the current length right after its append. The
		// 45-character prefix puts "Terms & Conditions" at 45–63. " and the" brings the length to
		// 71, so " Privacy Policy" spans 71–86, leading space included.
		SpannableStringBuilder spanTxt = new SpannableStringBuilder("I confirm that I am 18 y.o. and agree to the ");
		spanTxt.append("Terms & Conditions");
		spanTxt.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				hostActivity.showTerms(true);
			}
		}, spanTxt.length() - "Terms & Conditions".length(), spanTxt.length(), 0);
		spanTxt.append(" and the");
		spanTxt.append(" Privacy Policy");
		spanTxt.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				hostActivity.showPrivacy(true);
			}
		}, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);

		// Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setText(spanTxt, TextView.BufferType.SPANNABLE);
	}
}
