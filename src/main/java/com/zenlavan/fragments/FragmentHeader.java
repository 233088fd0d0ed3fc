package com.zenlavan.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ActiveChat;
import com.zenlavan.model.ChatInvitation;
import com.zenlavan.model.ChatSmilie;
import com.zenlavan.model.ManStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Header bar with letter, conversation and invitation badges. Once the checker is started, it
 * polls man status and active chats every minute. It also holds the invitation list.
 */
public class FragmentHeader extends Fragment {
    private HostActivity hostActivity;

    private ImageButton menu;
    private ImageButton letters;
    private ImageButton conversations;
    private ImageButton invitations;

    private TextView lettersCount;
    private TextView conversationsCount;
    private TextView invitationsCount;

    private List<ActiveChat> activeChats;
    private List<ChatSmilie> chatSmiles;
    private ManStatus manStatus;

    private volatile boolean checkerStarted = false;
    private Thread thread;
    private List<ChatInvitation> invitationsList = new ArrayList<>();
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header, container, false);

        menu = (ImageButton) view.findViewById(R.id.menu);
        letters = (ImageButton) view.findViewById(R.id.letters);
        conversations = (ImageButton) view.findViewById(R.id.conversation);
        invitations = (ImageButton) view.findViewById(R.id.invitation);

        lettersCount = (TextView) view.findViewById(R.id.letters_count);
        conversationsCount = (TextView) view.findViewById(R.id.conversations_count);
        invitationsCount = (TextView) view.findViewById(R.id.invitations_count);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity = ((HostActivity) getActivity());

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.openMenu();
            }
        });

        letters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.getOverlayPanel().toggleLetters();
            }
        });

        conversations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.getOverlayPanel().toggleConversations();
            }
        });

        invitations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.getOverlayPanel().toggleInvitations();
            }
        });

        // Badges stay hidden until the first poll result or invitation arrives.
        lettersCount.setVisibility(View.INVISIBLE);
        conversationsCount.setVisibility(View.INVISIBLE);
        invitationsCount.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the live list, so callers that change it also change what the badge counts.
     */
    public List<ChatInvitation> getInvitationsList() {
        return invitationsList;
    }

    public List<ActiveChat> getActiveChatsList() {
        return activeChats;
    }

    public List<ChatSmilie> getChatSmiles() {
        return chatSmiles;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the poll loop after its current sleep. Runnables that are already
        // queued also check it and do nothing.
        this.checkerStarted = false;
    }

    /**
     * Interrupting the sleep makes the loop poll again at once instead of waiting out the minute.
     * Requires startChecker to have run, because thread is null before that.
     */
    public void refresh() {
        thread.interrupt();
    }

    public void startChecker() {
        checkerStarted = true;
        thread = new Thread() {
            @Override
            public void run() {
                while (checkerStarted) {
                    // Without a session id, no request is made, but the loop still sleeps and
                    // checks again later.
                    if (hostActivity != null && !TextUtils.isEmpty(hostActivity.getBHPreferences().getSid())) {
                        // The request is started through the handler, which belongs to the thread
                        // that constructed the fragment, not on this background thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag may have been cleared between posting and running.
                                if (!checkerStarted) {
                                    return;
                                }

                                new BHAction<Map<String, Object>>(FragmentHeader.this) {

                                    {
                                        setBackground(true);
                                    }

                                    @Override
                                    public Map<String, Object> doAction(BHClient bhClient) throws IOException, BHException, InterruptedException {
                                        // The session may end between posting and executing. A
                                        // null result leaves all badges unchanged.
                                        if (!TextUtils.isEmpty(hostActivity.getBHPreferences().getSid())) {
                                            ManStatus manStatus = bhClient.getManStatus(getPreferences().getSid(), ManStatus.TYPE_FULL);
                                            List<ActiveChat> activeChats = bhClient.getActiveChats(getPreferences().getSid());
                                            Map<String, Object> result = new HashMap<>();
                                            result.put("manStatus", manStatus);
                                            result.put("activeChats", activeChats);
                                            return result;
                                        }
                                        return null;
                                    }


                                    @Override
                                    public void onResult(Map<String, Object> result) {
                                        if (result != null) {
                                            manStatus = (ManStatus) result.get("manStatus");
                                            // A zero count hides the badge, so it never shows "0".
                                            if (manStatus.getInboxUnread() > 0) {
                                                lettersCount.setText("" + manStatus.getInboxUnread());
                                                lettersCount.setVisibility(View.VISIBLE);
                                            } else {
                                                lettersCount.setVisibility(View.INVISIBLE);
                                            }

                                            activeChats = (List<ActiveChat>) result.get("activeChats");
                                            updateConversationsCount();
                                        }
                                    }

                                    @Override
                                    public void processIOException(IOException e) {

                                    }
                                }.execute();
                            }
                        });

                    }
                    // An interrupt from refresh() lands here. If still started, the loop goes
                    // straight to the next poll.
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    public void updateConversationsCount() {
        // A null or empty list hides the badge.
        if (activeChats != null && activeChats.size() > 0) {
            conversationsCount.setText("" + activeChats.size());
            conversationsCount.setVisibility(View.VISIBLE);
        } else {
            conversationsCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matches by lady id. An empty id, or no poll result yet, gives false.
     */
    public boolean isInActiveChats(String id) {
        if (activeChats == null || TextUtils.isEmpty(id)) {
            return false;
        }

        for (int i = 0; i < activeChats.size(); i++) {
            if (activeChats.get(i).getLady().getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first chat with the same lady id.
     */
    public void removeFromActiveChats(ActiveChat activeChat) {
        if (activeChats == null) {
            return;
        }
        for (int i = 0; i < activeChats.size(); i++) {
            if (activeChats.get(i).getLady().getId().equals(activeChat.getLady().getId())) {
                activeChats.remove(i);
                updateConversationsCount();
                return;
            }
        }
    }

    /**
     * Keeps the caller's list itself. Later removals change that list.
     */
    public void updateActiveChats(List<ActiveChat> activeChats) {
        this.activeChats = activeChats;
        updateConversationsCount();
    }

    public ManStatus getManStatus() {
        return manStatus;
    }


    /**
     * Drops every invitation from the same lady. The open panel is redrawn only when something was
     * actually removed, and it is hidden once the list is empty.
     */
    public void removeSameInvitations(ChatInvitation invitation) {
        boolean removed = false;
        Iterator<ChatInvitation> iterator = invitationsList.iterator();
        while (iterator.hasNext()) {
            ChatInvitation i = iterator.next();
            if (i.getLady().getId().equals(invitation.getLady().getId())) {
                iterator.remove();
                removed = true;
            }
        }
        updateInvitationsCount();

        if (invitationsList.isEmpty()) {
            hostActivity.getOverlayPanel().hideInvitations();
        } else {
            if (hostActivity.getOverlayPanel().isInvitationsVisible() && removed) {
                hostActivity.getOverlayPanel().updateInvitations();
            }
        }
    }

    /**
     * Declines invitations older than five minutes and drops them from the list. Does nothing
     * without a session id, so no decline is sent outside a session.
     */
    public void removeOldInvitations() {
        if (TextUtils.isEmpty(hostActivity.getBHPreferences().getSid())) {
            return;
        }

        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -5);
        // Cutoff in epoch seconds, for example now 1,000,000 s gives 999,700, which is compared
        // against each invitation's stamp.
        int fiveMinutesBack = (int) (now.getTimeInMillis() / 1000);
        boolean removed = false;
        Iterator<ChatInvitation> iterator = this.invitationsList.iterator();
        while (iterator.hasNext()) {
            ChatInvitation invitation = iterator.next();
            if (invitation.getStamp() < fiveMinutesBack) {
                hostActivity.declineInvitation(invitation);
                iterator.remove();
                removed = true;
            }
        }
        updateInvitationsCount();

        if (invitationsList.isEmpty()) {
            hostActivity.getOverlayPanel().hideInvitations();
        } else {
            if (hostActivity.getOverlayPanel().isInvitationsVisible() && removed) {
                hostActivity.getOverlayPanel().updateInvitations();
            }
        }
    }

    /**
     * Keeps at most one entry per lady. A repeat invitation overwrites the existing entry in
     * place, so the entry keeps its list position. The smilies are stored for later readers of
     * getChatSmiles.
     */
    public void addInvitation(ChatInvitation invitation, List<ChatSmilie> chatSmilies) {
        this.chatSmiles = chatSmilies;
        boolean added = false;
        for (int i = 0; i < this.invitationsList.size(); i++) {
            ChatInvitation existingInvitation = invitationsList.get(i);
            if (existingInvitation.getLady().getId().equals(invitation.getLady().getId())) {
                existingInvitation.setId(invitation.getId());
                existingInvitation.setLady(invitation.getLady());
                existingInvitation.setMessage(invitation.getMessage());
                existingInvitation.setStamp(invitation.getStamp());
                added = true;
                break;
            }
        }
        if (!added) {
            this.invitationsList.add(invitation);
        }
        // After an add, the list is never empty, so the badge is always shown here.
        this.invitationsCount.setVisibility(View.VISIBLE);
        this.invitationsCount.setText("" + this.invitationsList.size());

        if (hostActivity.getOverlayPanel().isInvitationsVisible()) {
            hostActivity.getOverlayPanel().updateInvitations();
        }
    }

    public void updateInvitationsCount() {
        if (invitationsList.isEmpty()) {
            // GONE also gives up the badge's layout space, unlike the INVISIBLE used by the other
            // badges.
            invitationsCount.setVisibility(View.GONE);
        } else {
            invitationsCount.setVisibility(View.VISIBLE);
            invitationsCount.setText("" + invitationsList.size());
        }
    }

    /**
     * Only acts while the badge is shown. Text that does not parse leaves count at 0, so the badge
     * is hidden.
     */
    public void decreaseLettersCount() {
        if (lettersCount.getVisibility() == View.VISIBLE) {
            int count = 0;
            try {
                count = Integer.parseInt(lettersCount.getText().toString()) - 1;
            } catch (Exception ignored) {
            }
            lettersCount.setText("" + count);
            if (count <= 0) {
                lettersCount.setVisibility(View.INVISIBLE);
            }
        }
    }
}
