/*
 * Signs a user in from the login and password fields. On success it starts the host activity and
 * hands over the push token. Both the sign-in button and the keyboard's Done key on the password
 * field call login. The token comes from local storage when one was saved before, or else from
 * Firebase, after which it is saved. The host is always initialized before the token is broadcast,
 * and when Firebase fails it is initialized with no broadcast at all.
 */
package com.zenlavan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.services.BHFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torrivia.baseapp.dialogs.Dialogs;

import java.io.IOException;

/**
 * Login form. On success it stores the session id and login, asks for a push token if none is
 * stored, then initializes the host activity.
 */
public class FragmentLogin extends Fragment {

    private EditText login;
    private EditText password;
    private Button signIn;
    private TextView forgotPassword;

    private HostActivity hostActivity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        login = (EditText) root.findViewById(R.id.login);
        password = (EditText) root.findViewById(R.id.password);
        signIn = (Button) root.findViewById(R.id.sign_in);
        forgotPassword = (TextView) root.findViewById(R.id.forgot_password);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is consumed and starts login. Other actions return false so their
                // default handling runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        login();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        return root;
    }


    private void login() {
        new BHAction<String>(this) {
            @Override
            public boolean prepare() {
                // The non-short-circuit & runs both checks, so the password is still checked when
                // the login field fails.
                return true
                        & checkRequired(login)
                        & checkRequired(password);
            }

            @Override
            public String doAction(BHClient client) throws IOException, BHException, InterruptedException {
                return client.login(login.getText().toString(), password.getText().toString());
            }

            @Override
            public void onResult(String data) {
                // A null session id means the server rejected the credentials.
                if (data != null) {
                    getPreferences().setSid(data);
                    getPreferences().setLogin(login.getText().toString());
                    // Hides the soft keyboard opened for the password field.
                    InputMethodManager imm = (InputMethodManager)password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                    String token = BHFirebaseMessagingService.getSavedToken(FragmentLogin.this.getContext());
                    // getSavedToken must not return null here. With no stored token, init waits until
                    // Firebase answers.
                    if (token.equals("")) {
                        requestToken(getHostActivity());
                    } else {
                        prepareForInit(getHostActivity());
                        sendToken(getHostActivity(), token);
                    }
                } else {
                    Dialogs.showText(getHostActivity(), "Login or password is incorrect");
                }
            }
        }
        .execute();
    }

    /**
     * On failure the error is logged and the host is initialized without a token.
     */
    private void requestToken(HostActivity hostActivity) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.e("BHError", "getInstanceId failed", task.getException());
                        prepareForInit(hostActivity);
                        return;
                    }
                    String token = task.getResult().getToken();
                    // Saving first means the next login finds a stored token and skips this
                    // request.
                    BHFirebaseMessagingService.saveToken(getContext(), token);
                    prepareForInit(hostActivity);
                    sendToken(hostActivity, token);
                })
                .addOnFailureListener((@NonNull Exception e) ->
                        Log.e("BHError", "getInstanceId failed", e.getCause()));
    }

    /**
     * Broadcasts the token under ACTION_NEW_TOKEN to any receiver registered for that action.
     */
    private void sendToken(HostActivity hostActivity, String token) {
        Intent intent = new Intent(BHFirebaseMessagingService.ACTION_NEW_TOKEN);
        intent.putExtra(BHFirebaseMessagingService.EXTRA_NEW_TOKEN, token);
        hostActivity.sendBroadcast(intent);
    }

    /**
     * init runs first, then the login event, the user id and the login event for the host are
     * sent, in this order.
     */
    private void prepareForInit(HostActivity hostActivity) {
        hostActivity.init();
        hostActivity.sendEvent("login", "");
        hostActivity.sendCurrentUserId();
        hostActivity.sendLoginEvent("login");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must be a HostActivity, or this cast throws a ClassCastException. The click
        // handlers below depend on it.
        hostActivity = (HostActivity) getActivity();
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showForgotPassword();
            }
        });
    }
}
