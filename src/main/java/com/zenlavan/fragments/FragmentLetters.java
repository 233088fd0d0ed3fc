/*
 * Lists the user's letters for one of three boxes, chosen by three check boxes that act as a
 * single choice, and pages more in from the server as the list is scrolled to its end. Each click
 * on a box rebuilds the MailFilter, clears the shared letters list and starts a load, and each
 * load bumps queryCount so that only the newest request's page is applied. A letter with no id is
 * the loading row, added while a page is in flight and removed when one arrives. Swiping a row
 * asks for confirmation, deletes on the server and only then removes the row.
 */
package com.zenlavan.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.LettersAdapter;
import com.zenlavan.adapters.letter_adapter.ItemTouchCallback;
import com.zenlavan.adapters.letter_adapter.LetterAdapter;
import com.zenlavan.model.LetterShortInfo;
import com.zenlavan.model.MailFilter;
import com.torrivia.baseapp.adapters.LoadMoreAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both needDeleteLetter and the swipe callback's delete end in deleteLetter.
 */
public class FragmentLetters extends Fragment implements LettersAdapter.LettersAdapterListener, ItemTouchCallback.IDelete {
    public final static String PARAM_LETTER = "PARAM_LETTER";
    private HostActivity hostActivity;
    private CheckBox inbox;
    private CheckBox outbox;
    private CheckBox deleted;
    private RecyclerView list;
    private TextView empty;
    /**
     * Counts the loads started since the view was created. A page whose number is no longer the
     * latest when it arrives is ignored.
     */
    private int queryCount;
    private MailFilter mailFilter;
    /**
     * Backs the RecyclerView adapter, so every change here is followed by notifyDataSetChanged. It
     * holds the real letters plus at most one id-less loading row.
     */
    private List<LetterShortInfo> letters = new ArrayList<>();
    private LoadMoreAdapter loadMoreAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The selected box is -1 for none, 0 for inbox, 1 for outbox and 2 for deleted. It is kept on
     * the fragment, not on the view, so a recreated view reselects the same box.
     */
    private int checkedBox = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_letters, container, false);
        inbox = (CheckBox) root.findViewById(R.id.inbox);
        outbox = (CheckBox) root.findViewById(R.id.outbox);
        deleted = (CheckBox) root.findViewById(R.id.deleted);
        list = (RecyclerView) root.findViewById(R.id.list);
        // The swipe helper is attached here, then re-attached or detached for each box in
        // clickListener.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(this));
        itemTouchHelper.attachToRecyclerView(list);
        empty = (TextView) root.findViewById(R.id.empty);
        // Reset with each new view, so query numbers start again at 1.
        queryCount = 0;
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = (HostActivity) getActivity();
        inbox.setOnClickListener(clickListener);
        outbox.setOnClickListener(clickListener);
        deleted.setOnClickListener(clickListener);
        LetterAdapter adapter = new LetterAdapter(letters, hostActivity, true);
        adapter.setHasStableIds(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // More than one row is needed, so a list holding only the loading row does not
                // start another load. Example: with 10 rows and position 9 last visible, 9 + 1 ==
                // 10, so the next page is requested.
                if (letters.size() > 1) {
                    if (recyclerView.getLayoutManager().getItemCount() == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1) {
                        loadMore();
                    }
                }
            }
        });
        // The click below starts a newer query, so the page from this call is not applied when it
        // arrives.
        loadMore();
        // Restores the last chosen box, or the inbox when none has been chosen yet.
        switch (checkedBox) {
            case 0:
                clickListener.onClick(inbox);
                break;
            case 1:
                clickListener.onClick(outbox);
                break;
            case 2:
                clickListener.onClick(deleted);
                break;
            default:
                clickListener.onClick(inbox);
                break;
        }
    }

    /**
     * The letter is removed on the server first. The row leaves the list only in onResult, after
     * that call returns.
     */
    private void deleteLetter(final String id) {
        new BHAction<Void>(this) {
            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                client.deleteLetter(getPreferences().getSid(), id);
                return null;
            }

            @Override
            public void onResult(Void data) {
                // Only the first letter with an exactly equal id is removed. The break also ends
                // the loop right after the list has changed.
                for (LetterShortInfo letterShortInfo : letters) {
                    if (id.equals(letterShortInfo.getId())) {
                        letters.remove(letterShortInfo);
                        list.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
        }.execute();
    }

    /**
     * Case-insensitive id match that skips the id-less loading row. A null id never matches,
     * because equalsIgnoreCase(null) is false. It drops letters that are already shown when pages
     * overlap.
     */
    private boolean containsId(String id) {
        for (int i = 0; i < letters.size(); ++i) {
            if (letters.get(i).getId() != null) {
                if (letters.get(i).getId().equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each click clears all three boxes and checks only the clicked one, so they behave as one
     * choice. Any view that is neither inbox nor outbox selects the deleted view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inbox.setChecked(false);
            outbox.setChecked(false);
            deleted.setChecked(false);
            checkedBox = -1;
            if (v == inbox) {
                checkedBox = 0;
                inbox.setChecked(true);
                mailFilter = new MailFilter();
                mailFilter.setBox("in");
                mailFilter.setDeleted(0);
                // Clearing drops both the old rows and the loading row, so the load for the new
                // box starts at offset 0.
                clearList();

                loadMore();
                itemTouchHelper.attachToRecyclerView(list);
            } else if (v == outbox) {
                checkedBox = 1;
                outbox.setChecked(true);
                mailFilter = new MailFilter();
                mailFilter.setBox("out");
                mailFilter.setDeleted(0);
                clearList();
                loadMore();
                itemTouchHelper.attachToRecyclerView(list);
            } else {
                checkedBox = 2;
                deleted.setChecked(true);
                mailFilter = new MailFilter();
                // The deleted view lists all boxes with deleted set to 1. Detaching the swipe
                // helper turns off swipe-to-delete there.
                mailFilter.setBox("all");
                mailFilter.setDeleted(1);
                clearList();
                loadMore();
                itemTouchHelper.attachToRecyclerView(null);
            }
        }
    };

    private void clearList() {
        letters.clear();
        list.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the loading row, then asks for the next PAGE_SIZE letters under the current
     * mailFilter, starting after the letters already listed.
     */
    private void loadMore() {
        empty.setVisibility(View.GONE);
        showLoading();
        // Captured for each call, so onResult can tell whether a newer load has begun since.
        final int query = ++queryCount;
        new BHAction<Map<String, Object>>(this) {
            {
                setBackground(true);
            }

            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Map<String, Object> data = new HashMap<>();
                // the loading row is not a real letter, so it does not count towards the offset
                int offset = findLoadingId() == -1 ? 0 : 1;
                // Example: 20 letters plus the loading row give a size of 21 and an offset of 1,
                // so the page is asked for from position 20.
                data.put("letterShortInfos", client.getLetters(getPreferences().getSid(), mailFilter, letters.size() - offset, BHClient.PAGE_SIZE));
                Log.i("OVC", data.toString());
                return data;
            }

            @Override
            public void onResult(Map<String, Object> data) {
                // A page is applied only when no later load was asked for, so a page fetched for a
                // box the user has since left is dropped.
                if (query == queryCount) {
                    // This local list shadows the field, which is reached through
                    // FragmentLetters.this.
                    List<LetterShortInfo> letters = (List<LetterShortInfo>) data.get("letterShortInfos");
                    hideLoading();
                    // An empty page shows the empty text only when nothing is listed. The loading
                    // row has already been removed at this point.
                    if (letters.size() == 0) {
                        if (FragmentLetters.this.letters.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        for (int i = 0; i < letters.size(); ++i) {
                            // Letters already present by id are skipped, so overlapping pages add
                            // no duplicates.
                            if (!containsId(letters.get(i).getId())) {
                                FragmentLetters.this.letters.add(letters.get(i));
                            }
                        }
                    }
                    list.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {
                hostActivity.back();
            }
        }.execute();
    }

    private void showLoading() {
        // Adds a loading row only when there is none, so at most one ever exists.
        if (findLoadingId() == -1) {
            letters.add(new LetterShortInfo());
            list.getAdapter().notifyDataSetChanged();
        }
    }

    private void hideLoading() {
        int loadingId = findLoadingId();
        if (loadingId != -1) {
            letters.remove(loadingId);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    // a letter without id is the loading placeholder row
    private int findLoadingId() {
        // Returns the index of the first id-less entry, or -1 when there is none.
        for (LetterShortInfo info : letters) {
            if (info.getId() == null) {
                return letters.indexOf(info);
            }
        }
        return -1;
    }

    @Override
    public void needDeleteLetter(String id) {
        deleteLetter(id);
    }

    @Override
    public void delete(int position) {
        // Rebinds every row, so the swiped row is drawn again. The letter itself leaves the list
        // only after the server delete.
        list.getAdapter().notifyDataSetChanged();
        // A swipe on the loading row is ignored.
        if (position != findLoadingId()) {
            // The letter is taken now: paging or another box may change the list before YES.
            final String id = letters.get(position).getId();
            new AlertDialog.Builder(getContext())
                    .setTitle("Delete the letter")
                    .setMessage("Are you sure want to delete the letter?")
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    needDeleteLetter(id);
                    dialog.dismiss();
                }
            }).create().show();
        }
    }
}
