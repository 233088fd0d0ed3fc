/*
 * Lists past chat sessions, filtered by a lady spinner and a date spinner. Loading runs as a
 * chain: getLadies fills the lady spinner, getDates fills the date spinner for the selected lady,
 * and getHistory fetches the first page of sessions into historyChatList, which the adapter
 * shares. Each request is a BHAction whose doAction calls the client and whose onResult updates
 * the views, returning early once the fragment is no longer added. Spinner listeners are attached
 * only after the first date list arrives; later changes rerun the chain from that spinner down.
 * The adapter's loadMore callback pages in further sessions, and spinner positions saved in
 * onDestroyView are restored on the next view.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.ChatHistoryAdapter;
import com.zenlavan.model.HistoryChat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentChatHistory extends Fragment implements ChatHistoryAdapter.IChatHistoryListener{
    private static final int SPINNER_LAYOUT = R.layout.spinner_item;
    /**
     * Page size for getHistory. loadMore also steps currentOffset by this amount, so pages start
     * at 0, 50, 100 and so on.
     */
    private static final int LIMIT = 50;

    Spinner spLady;
    Spinner spDate;
    RecyclerView rvChatHistory;

    /**
     * Spinner positions captured in onDestroyView. They are applied only while
     * shouldSelectedStateBeRestored is set, and restoreDateSelection clears that flag after the
     * date spinner is restored.
     */
    private int ladyItemSelected = 0;
    private int dateItemSelected = 0;
    private boolean shouldSelectedStateBeRestored = false;

    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place
     * rather than replaced.
     */
    List<HistoryChat> historyChatList = new ArrayList<>();
    ChatHistoryAdapter adapter;

    /**
     * Offset of the last page requested; it is reset to 0 only when a clearing result arrives.
     */
    private int currentOffset = 0;
    /**
     * Set once a page comes back empty. After that, loadMore sends no more requests until a
     * clearing reload resets it.
     */
    private boolean nothingToLoad = false;


    HostActivity hostActivity;

    public FragmentChatHistory(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be hosted by HostActivity; any other host throws
        // ClassCastException here.
        hostActivity = (HostActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_history, container, false);
        spLady = view.findViewById(R.id.sp_lady);
        spDate = view.findViewById(R.id.sp_date);
        rvChatHistory = view.findViewById(R.id.rv_chat_history);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the lady, date and history chain for every new view, including a recreated one.
        getLadies();

        rvChatHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatHistoryAdapter(rvChatHistory, historyChatList,this);
        rvChatHistory.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // These fields persist while only the view is destroyed, so they carry the positions to
        // the next view, where getLadies and restoreDateSelection read them back.
        shouldSelectedStateBeRestored = true;
        ladyItemSelected = spLady.getSelectedItemPosition();
        dateItemSelected = spDate.getSelectedItemPosition();
        super.onDestroyView();
    }

    private void getLadies(){
        new BHAction<List<String>>(FragmentChatHistory.this) {
            @Override
            public List<String> doAction(BHClient bhClient) throws IOException, InterruptedException {
                return bhClient.getChatHistoryLadies(getPreferences().getSid());
            }

            @Override
            public void onResult(List<String> result) {
                // The answer can arrive after the fragment has been detached, when getActivity()
                // would give no context for the adapter.
                if(!isAdded()) return;
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), SPINNER_LAYOUT, result);
                spLady.setAdapter(arrayAdapter);
                // With no ladies both spinners are disabled and getDates is never called, so no
                // history request is made and the list keeps whatever it held.
                if(result.size() == 0){
                    spLady.setEnabled(false);
                    spDate.setEnabled(false);
                }else {
                    spLady.setEnabled(true);
                    spDate.setEnabled(true);
                    // Restores the lady position before getDates reads the selected item, so dates
                    // load for the previously chosen lady. The flag stays set until
                    // restoreDateSelection runs.
                    if(shouldSelectedStateBeRestored) {
                        spLady.setSelection(ladyItemSelected);
                    }
                    getDates(parseLadyId(spLady.getSelectedItem().toString()));
                }
            }
        }.execute();
    }

    /**
     * Changing lady resets the date spinner to its first entry, "All", and reloads the dates for
     * the new lady, which in turn reloads the history.
     */
    private final AdapterView.OnItemSelectedListener onLadySpinnerItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spDate.setSelection(0);
            getDates(parseLadyId(spLady.getSelectedItem().toString()));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private final AdapterView.OnItemSelectedListener onDateSpinnerItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A new date always reloads from offset 0 and clears the current list.
            getHistory(true, 0 , LIMIT);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Loads the dates for one lady id. The id is -1 when the spinner label has no " ID " part.
     */
    private void getDates(final int ladyId){
        new BHAction<String[]>(FragmentChatHistory.this) {
            @Override
            public String[] doAction(BHClient bhClient) throws IOException, InterruptedException {
                return bhClient.getChatHistoryDates(getPreferences().getSid(), ladyId);
            }

            @Override
            public void onResult(String[] result) {
                if(!isAdded()) return;
                List<String> strings = new ArrayList<String>(Arrays.asList(result));
                // Position 0 is always the "All" entry, so the dates from the client start at
                // position 1.
                strings.add(0, "All");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), SPINNER_LAYOUT, strings);
                spDate.setAdapter(arrayAdapter);
                restoreDateSelection();

                // Each new date list triggers a clearing reload of the first page.
                getHistory(true, 0, LIMIT);

                // Attached here rather than in onViewCreated, so no listener is active until the
                // first date list has arrived. The same listener objects are reattached on every
                // dates load.
                spLady.setOnItemSelectedListener(onLadySpinnerItemSelected);
                spDate.setOnItemSelectedListener(onDateSpinnerItemSelected);
            }
        }.execute();
    }

    /**
     * Fetches one page of sessions for the lady and date selected when doAction runs. With
     * clearFirst the page replaces the list and resets the paging state; otherwise it is appended.
     * For example, loadMore with currentOffset 50 asks for offset 50, limit 50.
     */
    private void getHistory(final boolean clearFirst, final int offset, final int limit){
        // Skips the request when there are no ladies, since the spinners then have no selection to
        // read.
        if (spLady.getAdapter() != null && spLady.getAdapter().getCount() != 0) {
            new BHAction<List<HistoryChat>>(FragmentChatHistory.this) {
                @Override
                public List<HistoryChat> doAction(BHClient bhClient) throws IOException, InterruptedException {
                    // The label "All" is sent to the client as lowercase "all"; any other date is
                    // sent exactly as shown.
                    String currentDate = spDate.getSelectedItem().toString();
                    if (currentDate.equals("All")) {
                        currentDate = "all";
                    }
                    return bhClient.getChatHistoryList(getPreferences().getSid(), currentDate, parseLadyId(spLady.getSelectedItem().toString()), offset, limit);
                }

                @Override
                public void onResult(List<HistoryChat> result) {
                    if(!isAdded()) return;
                    // The reset happens when the result arrives, not when the request starts.
                    if (clearFirst) {
                        historyChatList.clear();
                        currentOffset = 0;
                        nothingToLoad = false;
                    }
                    // Only an empty page marks the end. With 120 sessions, pages of 50, 50 and 20
                    // arrive, then a request at offset 150 returns nothing and sets nothingToLoad.
                    if(result.size() == 0){
                        nothingToLoad = true;
                    }
                    historyChatList.addAll(result);
                    adapter.notifyDataSetChanged();
                    // Called after every result, including empty ones.
                    adapter.setLoaded();
                }
            }.execute();
        }
    }

    /**
     * Takes the text after " ID " in a spinner label as the lady id: "Name ID 42" gives 42, and a
     * label without " ID " gives -1. Only the second piece is parsed, and a non-numeric piece
     * throws NumberFormatException.
     */
    private int parseLadyId(String lady){
        String[] strings = lady.split(" ID ");
        if(strings.length > 1){
            return Integer.parseInt(strings[1]);
        }else{
            return -1;
        }
    }

    /**
     * One-shot: the flag is cleared before the saved date position is applied. Only the first
     * dates load after a view recreation restores it; later lady changes keep the reset to "All".
     */
    private void restoreDateSelection(){
        if(shouldSelectedStateBeRestored){
            shouldSelectedStateBeRestored = false;
            spDate.setSelection(dateItemSelected);
        }
    }

    @Override
    public void openLadyPage(String name) {
        hostActivity.showLadyProfile(name);
    }

    /**
     * Hands over the session's gid, last message and stamp, the same three values
     * FragmentChatPart.newInstance takes.
     */
    @Override
    public void openChatFragment(HistoryChat historyChat) {
        hostActivity.showChatPart(historyChat.getGid(), historyChat.getLastMess(), historyChat.getStampInv());
    }

    /**
     * Called by the adapter when more rows are wanted. The offset advances before the request, so
     * the second page is asked for at 50.
     */
    @Override
    public void loadMore() {
        if(!nothingToLoad) {
            currentOffset = currentOffset + LIMIT;
            getHistory(false, currentOffset, LIMIT);
        }
    }


}
