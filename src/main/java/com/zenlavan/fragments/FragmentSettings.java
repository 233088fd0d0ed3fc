/*
 * Binds the settings views, starts one BHAction that fills the two email checkboxes, and wires
 * taps to HostActivity navigation and to Dialogs for sharing, rating, logout and log sending. The
 * preferencesLoaded field is the only state passed from the fetch's onResult to onPause, where a
 * second BHAction posts the checkbox values. Views found in onCreateView are used from
 * onActivityCreated on, so they rely on the fragment lifecycle calling onCreateView first.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.EmailPreferences;
import com.torrivia.baseapp.dialogs.ActionListener;
import com.torrivia.baseapp.dialogs.Dialogs;
import com.torrivia.crashreporter.CrashReporter;

import java.io.IOException;

/**
 * Settings screen with app links, logout, log sending and two email preference checkboxes. The
 * checkboxes are loaded from the server on start and, once loaded, posted back on every pause.
 */
public class FragmentSettings extends Fragment {

    private TextView share;
    private TextView rate;
    private TextView terms;
    private TextView policy;
    private TextView logout;
    private TextView sendLogs;
    private TextView tvEmailPrefsNewsletters;
    private TextView tvEmailPrefsNotifications;
    private CheckBox cbxEmailPrefsNewsletters;
    private CheckBox cbxEmailPrefsNotifications;
    private HostActivity hostActivity;
    /**
     * Set true only by the fetch result and never reset in this class, so it stays true for the
     * rest of this fragment instance's life.
     */
    private boolean preferencesLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        share = (TextView) view.findViewById(R.id.share);
        rate = (TextView) view.findViewById(R.id.rate);
        terms = (TextView) view.findViewById(R.id.terms);
        policy = (TextView) view.findViewById(R.id.policy);
        logout = (TextView) view.findViewById(R.id.logout);
        sendLogs = (TextView) view.findViewById(R.id.send_logs);
        tvEmailPrefsNewsletters = (TextView) view.findViewById(R.id.tv_email_prefs_newsletters);
        tvEmailPrefsNotifications = (TextView) view.findViewById(R.id.tv_email_prefs_notifications);
        cbxEmailPrefsNewsletters = (CheckBox) view.findViewById(R.id.cbx_email_prefs_newsletters);
        cbxEmailPrefsNotifications = (CheckBox) view.findViewById(R.id.cbx_email_prefs_notifications);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the saved email preferences for the current session id into the two checkboxes.
        // Until a result arrives, the checkboxes keep their layout defaults and nothing is posted.
        new BHAction<EmailPreferences>(this) {
            @Override
            public EmailPreferences doAction(BHClient client) throws IOException, InterruptedException {
                // The session id from the action's preferences chooses whose settings are read.
                return client.getMenSettings(getPreferences().getSid());
            }

            @Override
            public void onResult(EmailPreferences result) {
                // Newsletters goes to the first checkbox and personal notifications to the second.
                // The post in onPause sends them back in the same order, so the two places must
                // change together.
                cbxEmailPrefsNewsletters.setChecked(result.isNewsletters());
                cbxEmailPrefsNotifications.setChecked(result.isPersonalNotifications());
                preferencesLoaded = true;
            }
        }.execute();


        // Requires the hosting activity to be a HostActivity. Any other host makes this cast throw
        // ClassCastException, and the later handlers all rely on this field.
        hostActivity = (HostActivity) getActivity();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.shareWithFriends(getActivity(), "Cool app, try it https://play.google.com/store/apps/details?id=com.zenlavan");
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialogs.rateThisApp(getActivity());
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showTerms(false);
            }
        });
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showPrivacy(false);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive choice acts. The other two ActionListener callbacks have
                // nothing to do on this screen and are left empty.
                Dialogs.confirm(hostActivity, null, "Are you sure you want to logout?", "Yes", "No", new ActionListener() {
                    @Override
                    public void onClick() {
                        // The host's stored preferences are reset before the activity finishes, so
                        // the stored data is cleared even though this screen goes away with it.
                        hostActivity.getBHPreferences().reset();
                        hostActivity.finish();
                    }

                    @Override
                    public void goToCredits() {

                    }

                    @Override
                    public void removeChatFragment() {

                    }
                });
            }
        });

        sendLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.confirm(hostActivity, null, "Are you sure want to send logs?", "Yes",
                        "No", new ActionListener() {
                            @Override
                            public void onClick() {
                                // Both log sends run one after the other, and the confirmation
                                // text is shown once both calls return.
                                final CrashReporter reporter = new CrashReporter(hostActivity);
                                reporter.sendLogs();
                                reporter.sendLogsAll();
                                Dialogs.showText(hostActivity, "Logs was sent");
                            }

                            @Override
                            public void goToCredits() {

                            }

                            @Override
                            public void removeChatFragment() {

                            }
                        });
            }
        });
        // The label forwards a click to its checkbox, so tapping the text toggles the box exactly
        // as a direct tap would.
        tvEmailPrefsNewsletters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbxEmailPrefsNewsletters.performClick();
            }
        });
        tvEmailPrefsNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbxEmailPrefsNotifications.performClick();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the checkbox state as 1 or 0 on every pause, whether or not it changed, but only
        // once the initial fetch has filled the checkboxes: before that they hold layout defaults.
        if (!preferencesLoaded) {
            return;
        }
        new BHAction<Void>(this) {
            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                // The arguments are the session id, then the newsletters flag, then the
                // notifications flag, each encoded as 1 for checked and 0 for unchecked.
                client.postMenSettings(getPreferences().getSid(),
                        cbxEmailPrefsNewsletters.isChecked() ? 1 : 0,
                        cbxEmailPrefsNotifications.isChecked() ? 1 : 0);
                return null;
            }
        }.execute();
    }
}
