/*
 * Asks for an email address and requests a password reset for it. The field gets focus and the
 * soft keyboard on start. The button runs a BHAction whose prepare step checks the field is
 * filled, whose doAction calls restorePassword, and whose onResult hides the keyboard, goes back
 * and tells the user to check their mail.
 */
package com.zenlavan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.R;
import com.torrivia.baseapp.dialogs.Dialogs;

import java.io.IOException;

public class FragmentForgotPassword extends Fragment {
    private Button restorePassword;

    private EditText email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        email = (EditText) root.findViewById(R.id.email);
        restorePassword = (Button) root.findViewById(R.id.restore_password);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Focus must be on the field before showSoftInput, or the keyboard has nothing to attach
        // to.
        email.requestFocus();

        InputMethodManager imm = (InputMethodManager) email.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(email, InputMethodManager.SHOW_IMPLICIT);

        restorePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new action, which re-reads the current email text.
                new BHAction<Void>(FragmentForgotPassword.this){

                    @Override
                    public boolean prepare() {
                        boolean status = true;

                        // Checks are combined with &= so that any further check must pass too.
                        status &= checkRequired(email);

                        return status;
                    }

                    @Override
                    public Void doAction(BHClient client) throws IOException, BHException, InterruptedException {
                        client.restorePassword(email.getText().toString());

                        return null;
                    }

                    @Override
                    public void onResult(Void result) {
                        // Hides the keyboard before going back, so it does not stay open over the
                        // previous screen.
                        InputMethodManager imm = (InputMethodManager) email.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);

                        getHostActivity().back();
                        // Shown on the host activity, because this fragment is leaving the screen.
                        Dialogs.showText(getHostActivity(), "Your login and password were sent to your email.");
                    }
                }.execute();
            }
        });
    }
}
