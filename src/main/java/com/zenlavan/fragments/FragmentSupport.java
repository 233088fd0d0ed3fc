/*
 * Lists the user's support tickets and refreshes the list while the fragment is resumed. onResume
 * builds a new BHAction and starts a Timer whose task posts action.execute() through the
 * fragment's Handler, and onPause cancels that timer. Taps on a ticket row reach openTicket
 * through the adapter callback, and the ask-question row goes straight to HostActivity.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.support_mail_adapter.SupportMailAdapter;
import com.zenlavan.model.SupportTicket;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSupport extends Fragment implements SupportMailAdapter.IOpenTicket{

    RelativeLayout holderAskQuestion;
    RecyclerView rvTickets;
    Timer timer;
    /**
     * 5000 ms between polls, and the first poll runs with zero delay.
     */
    private final long PERIOD = 5000l;
    /**
     * Rebuilt on every resume. The timer's posted Runnable reads this field when it runs, so it
     * always executes the newest action.
     */
    BHAction<List<SupportTicket>> action;
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        holderAskQuestion = (RelativeLayout) view.findViewById(R.id.holder_ask_question);
        rvTickets = (RecyclerView) view.findViewById(R.id.rv_tickets);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvTickets.setLayoutManager(new LinearLayoutManager(getContext()));
        SupportMailAdapter adapter = new SupportMailAdapter(this);
        rvTickets.setAdapter(adapter);
        holderAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HostActivity) getActivity()).showAskQuestion();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initTicketsAction();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    private void initTicketsAction(){
        action = new BHAction<List<SupportTicket>>(this) {
            @Override
            public List<SupportTicket> doAction(BHClient client) throws IOException, InterruptedException {
                // Queries through a fresh BHClient made from the fragment's context rather than
                // the client argument, keyed by the session id.
                return new BHClient(getContext()).getSupportTickets(getPreferences().getSid());
            }

            @Override
            public void onResult(List<SupportTicket> result) {
                super.onResult(result);
                SupportMailAdapter adapter = (SupportMailAdapter) rvTickets.getAdapter();
                // Each poll replaces the adapter's items with the whole returned list instead of
                // merging.
                adapter.setItems(result);
                // After the first successful result, this action is switched to background mode
                // for its later polls. A new resume builds an action without that flag again.
                action.setBackground(true);
            }
        };
    }

    @Override
    public void openTicket(long id) {
        ((HostActivity) getActivity()).showTicket(id);
    }

    private void startTimer(){
        // Stopping first keeps a repeated startTimer from leaving two timers polling at once.
        stopTimer();
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts to the Handler, and the
        // action executes on the Handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        action.execute();
                    }
                });
            }
        }, 0, PERIOD);
    }

    private void stopTimer(){
        if (timer != null) {
            // cancel stops future runs, purge drops the cancelled task, and nulling the field
            // makes a second stopTimer a no-op.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
