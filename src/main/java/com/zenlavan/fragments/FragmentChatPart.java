/*
 * Shows the messages of one chat session and lets the user extend the view to neighbouring
 * sessions with the same gid. The gid, last message and stamp from newInstance are matched against
 * the full session list for that gid, and the matching index starts a window firstIndex..lastIndex
 * over historyChats. showPrevMessages widens the window toward higher indexes and inserts the
 * fetched part at the top. showLaterMessages widens it toward lower indexes and appends at the
 * bottom. updateButtonsVisibility shows each button only while its direction has sessions left.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHMessageParser;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.ChatPartAdapter;
import com.zenlavan.model.ChatMessage;
import com.zenlavan.model.ChatPart;
import com.zenlavan.model.ChatSettings;
import com.zenlavan.model.HistoryChat;
import com.zenlavan.model.LadyFullProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentChatPart extends Fragment {
    private static final String ARG_GID = "gid";
    private static final String ARG_LAST_MESS = "lastMess";
    private static final String ARG_STAMP_INV = "stampInv";

    private static final String TAG = FragmentChatPart.class.getSimpleName();

    /**
     * All sessions for the gid. It stays null until getChatsList returns, and onCreateView uses
     * that to load only once per fragment instance.
     */
    List<HistoryChat> historyChats;

    List<ChatPart> parts = new ArrayList<ChatPart>();


    /**
     * Inclusive window of loaded sessions in historyChats, with lastIndex never above firstIndex.
     * Both start at the matched index.
     */
    int firstIndex = 0;
    int lastIndex = 0;

    // Bound in FragmentChatPart_ViewBinding
    RecyclerView rvChatPart;

    LinearLayout holderShowPrev;

    LinearLayout holderShowLater;

    NestedScrollView nestedScrollView;

    /**
     * Stores the three values that identify a session in the arguments bundle, which onCreateView
     * reads back.
     */
    public static FragmentChatPart newInstance(int gid, String lastMess, long stampInv){
        final Bundle args = new Bundle();

        args.putInt(ARG_GID, gid);
        args.putString(ARG_LAST_MESS, lastMess);
        args.putLong(ARG_STAMP_INV, stampInv);
        final FragmentChatPart fragment = new FragmentChatPart();
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentChatPart(){

    }

    private ChatPartAdapter chatPartAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_part, container, false);
        // Must run before rvChatPart is used below, because binding fills that field and the two
        // holders.
        ButterKnife.bind(this, view);

        // A recreated view shows the sessions already loaded; only the first view loads them.
        if(getArguments()!= null && historyChats == null){
            getChatsList(getArguments().getInt(ARG_GID), getArguments().getString(ARG_LAST_MESS), getArguments().getLong(ARG_STAMP_INV));
        }

        HostActivity hostActivity = (HostActivity) getActivity();
        // The refresher callback does nothing here.
        chatPartAdapter = new ChatPartAdapter(hostActivity, parts, new BHMessageParser.IRefresher() {
            @Override
            public void refresh(int position) {
                // NOP
            }
        });
        rvChatPart.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvChatPart.setAdapter(chatPartAdapter);
        // A recreated view already has loaded parts, so the buttons are set again from the kept
        // indexes. With no parts, historyChats may still be null, so the call is skipped.
        if(!parts.isEmpty()){
            updateButtonsVisibility();
        }
        return view;
    }

    private void getChatsList(final int gid, final String lastMess, final long stampInv){
        new BHAction<List<HistoryChat>>(FragmentChatPart.this) {
            @Override
            public List<HistoryChat> doAction(BHClient bhClient) throws IOException, InterruptedException {
                // Asks for sessions of every date ("all") for this gid, using the client overload
                // without offset and limit.
                return bhClient.getChatHistoryList(getPreferences().getSid(), "all", gid);
            }

            @Override
            public void onResult(List<HistoryChat> result) {
                historyChats = result;
                for(int i = 0; i < historyChats.size(); i++){
                    HistoryChat historyChat = historyChats.get(i);
                    // A session matches only when gid, last message and stamp all equal the
                    // arguments. With no match nothing is loaded, the window stays at 0 and the
                    // buttons keep their layout visibility.
                    if(historyChat.getGid() == gid && historyChat.getLastMess().equals(lastMess) && historyChat.getStampInv() == stampInv){
                        firstIndex = i;
                        lastIndex = i;
                        getChatPart(historyChat, false);
                        break;
                    }
                }
            }
        }.execute();
    }

    private void getChatPart(final HistoryChat historyChat, final boolean addToStart){
        new BHAction<ChatPart>(FragmentChatPart.this) {
            @Override
            public ChatPart doAction(BHClient bhClient) throws IOException, InterruptedException {

                // Three client calls in sequence build one part: the session's messages, the lady
                // profile looked up by the gid as a string, and the chat settings.
                List<ChatMessage> messages = bhClient.getChatHistoryItem(getPreferences().getSid(), historyChat.getGid(), historyChat.getLastMess(), historyChat.getStampInv());
                LadyFullProfile ladyProfile = bhClient.getLadyFullProfile(getPreferences().getSid(), String.valueOf(historyChat.getGid()));
                ChatSettings chatSettings = bhClient.getChatSettings(getPreferences().getSid());

                return new ChatPart(messages, historyChat, ladyProfile, chatSettings);
            }

            @Override
            public void onResult(ChatPart result) {
                // Earlier sessions go to the top and later ones to the bottom, so parts stays in
                // window order.
                if(addToStart) {
                    parts.add(0, result);
                    chatPartAdapter.notifyItemInserted(0);
                }else {
                    parts.add(result);
                    chatPartAdapter.notifyItemInserted(parts.size() - 1);
                }
                updateButtonsVisibility();
            }
        }.execute();
    }

    private void updateButtonsVisibility(){
        // "Later" shows when an index below lastIndex exists, and "previous" when one above
        // firstIndex exists. With 3 sessions matched at 1, both show; after one showPrevMessages,
        // firstIndex is 2 and "previous" hides.
        if(lastIndex >= 1){
            holderShowLater.setVisibility(View.VISIBLE);
        }else{
            holderShowLater.setVisibility(View.GONE);
        }
        if(firstIndex + 1 < historyChats.size()){
            holderShowPrev.setVisibility(View.VISIBLE);
        }else{
            holderShowPrev.setVisibility(View.GONE);
        }
    }

    void showPrevMessages(){
        if(firstIndex + 1 < historyChats.size()) {
            // The index moves before the part arrives, so a second click requests the next session
            // even while the first is still pending.
            HistoryChat historyChat = historyChats.get(++firstIndex);
            getChatPart(historyChat, true);
        }
    }

    void showLaterMessages(){
        if(lastIndex - 1 >= 0) {
            // lastIndex steps down by one per click, stopping at 0.
            HistoryChat historyChat = historyChats.get(--lastIndex);
            getChatPart(historyChat, false);
        }
    }

}
