package com.zenlavan.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHMessageParser;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ChatInvitation;
import com.zenlavan.model.ChatSettings;
import com.torrivia.baseapp.views.FlowLayout;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Polls every 10 seconds for the next chat invitation and shows one at a time. An invitation still
 * shown after 20 seconds moves into the header's invitation list.
 */
public class FragmentInvitationPopup extends Fragment {
    public static final String PARAM_INVITATION = "PARAM_INVITATION";

    private HostActivity hostActivity;
    private boolean started = false;
    private Thread thread;
    private Handler handler = new Handler();

    private ImageView photo;
    private TextView name;
    private TextView id;
    private TextView message;
    private FlowLayout messageLayout;
    private ImageButton accept;
    private ImageButton close;

    private long lastTimestamp;
    private ChatInvitation invitationResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitation, container, false);
        photo = (ImageView) view.findViewById(R.id.photo);
        name = (TextView) view.findViewById(R.id.name);
        id = (TextView) view.findViewById(R.id.id);
        message = (TextView) view.findViewById(R.id.message);
        messageLayout = (FlowLayout) view.findViewById(R.id.messageLayout);
        accept = (ImageButton) view.findViewById(R.id.accept);
        close = (ImageButton) view.findViewById(R.id.close);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity = ((HostActivity) getActivity());
        // Hidden until an invitation arrives.
        setVisibility(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(false);
                // Closing declines the shown invitation once. Clearing it makes a second close
                // only hide the view.
                if (invitationResult != null) {
                    hostActivity.declineInvitation(invitationResult);
                    invitationResult = null;
                }
            }
        });

        // getTimeInMillis is epoch time whatever the zone, so the zone does not change this value.
        // This is the starting stamp for getNextInvitation and is moved up to each received stamp.
        lastTimestamp = (int) (Calendar.getInstance(TimeZone.getTimeZone("GMT-8")).getTimeInMillis() / 1000);
    }

    @Override
    public void onDestroy() {
        // Stops the poll thread and hides the popup before the fragment goes away.
        stop();
        super.onDestroy();
    }

    private void stop() {
        started = false;
        if (thread != null) {
            // Wakes the thread from its sleep. With started false, the loop then exits.
            thread.interrupt();
        }
        setVisibility(false);
    }

    public void start() {
        started = true;
        thread = new Thread() {
            @Override
            public void run() {
                while (started) {
                    try {
                        // Sleeps first, so the first check comes 10 seconds after start. An
                        // interrupt skips that round's check.
                        Thread.sleep(10000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkInvitation();
                            }
                        });
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        thread.start();
    }

    private void checkInvitation() {
        if (hostActivity.getBHPreferences() == null || TextUtils.isEmpty(hostActivity.getBHPreferences().getSid())) {
            return;
        }

        new BHAction<ChatInvitation>(hostActivity) {
            private ChatSettings chatSettings;

            {
                setBackground(true);
            }

            @Override
            public ChatInvitation doAction(BHClient bhClient) throws IOException, InterruptedException {
                if (TextUtils.isEmpty(getPreferences().getSid())) {
                    return null;
                }

                chatSettings = bhClient.getChatSettings(getPreferences().getSid());
                // The session may have ended during the settings request.
                if (TextUtils.isEmpty(getPreferences().getSid())) {
                    return null;
                }

                // removeOldInvitations touches views, so it runs through the handler rather than
                // on the worker.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getHostActivity().getHeader().removeOldInvitations();
                    }
                });

                return bhClient.getNextInvitation(getPreferences().getSid(), lastTimestamp);
            }

            @Override
            public void onResult(ChatInvitation result) {
                // Invitations with no message are never shown; they only move the stamp forward.
                if (result != null && TextUtils.isEmpty(result.getMessage())) {
                    lastTimestamp = result.getStamp();
                    return;
                }

                // Invitations from a lady already in an active chat are skipped, but the stamp
                // still advances.
                if (result != null && result.getLady() != null && hostActivity.getHeader().isInActiveChats(result.getLady().getId())) {
                    lastTimestamp = result.getStamp();
                    return;
                }

                if (result != null) {
                    // A still-visible earlier invitation moves into the header list before this
                    // one replaces it.
                    if (invitationResult != null && isVisible()) {
                        Log.d("", "merge result: " + result.getMessage() + " " + isVisible());
                        getHostActivity().getHeader().addInvitation(invitationResult, chatSettings.getSmilies());
                    }

                    invitationResult = result;
                }

                if (result != null) {
                    lastTimestamp = result.getStamp();
                    name.setText(result.getLady().getName());
                    id.setText(result.getLady().getId());
                    message.setVisibility(View.GONE);
                    BHMessageParser.processMessage(result.getMessage(), messageLayout, getActivity(),
                            chatSettings.getSmilies(), hostActivity, null);

                    getHostActivity().getImageDownloader().processImageView(result.getLady().getPhoto(), photo, R.drawable.lady_item_default_icon);

                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setVisibility(false);
                            hostActivity.acceptInvitation(result);
                            hostActivity.getHeader().removeSameInvitations(result);
                        }
                    });
                    setVisibility(true);
                    // After 20 seconds, the popup moves this invitation into the header list only
                    // if it is still the one shown. The identity check leaves a newer invitation
                    // alone.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("", "delayed result: " + result.getMessage() + " " + (isVisible() && invitationResult == result));
                            if (isVisible() && invitationResult == result) {
                                getHostActivity().getHeader().addInvitation(result, chatSettings.getSmilies());
                                setVisibility(false);
                            }
                        }
                    }, 20 * 1000);
                }

            }
        }.execute();
    }

    /**
     * Does nothing before the view exists or after it is gone.
     */
    private void setVisibility(boolean visible) {
        if (getView() == null) {
            return;
        }

        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isStarted() {
        return started;
    }
}
