/*
 * Lists past chat sessions with date, time, length and lady, and asks for more as the user nears
 * the end. The constructor attaches a scroll listener to the RecyclerView. When the last visible
 * position comes within visibleThreshold of the item count, it calls loadMore once and sets
 * loading. Further requests are blocked until the caller calls setLoaded. Tapping a row goes to
 * openChatFragment, and tapping the lady line goes to openLadyPage.
 */
package com.zenlavan.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.model.HistoryChat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ChatHistoryViewHolder> {
    private List<HistoryChat> items;
    private IChatHistoryListener listener;

    /**
     * True from the moment loadMore is triggered until setLoaded, which prevents repeated requests
     * while a page is pending.
     */
    private boolean loading;
    /**
     * With 20 items, loading starts once the last visible position reaches 18, because 20 <= 18 +
     * 2.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;

    public ChatHistoryAdapter(RecyclerView recyclerView,
                              List<HistoryChat> items, final IChatHistoryListener listener) {
        this.items = items;
        this.listener = listener;
        // The RecyclerView must already have a LinearLayoutManager when this runs, because the
        // scroll listener uses it for counts and positions.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (listener != null) {
                        listener.loadMore();
                    }
                    // Set even when listener is null, so scrolling near the end does not keep
                    // retrying.
                    loading = true;
                }
            }
        });
    }

    /**
     * The caller must call this after appending a page. Until it does, no further loadMore calls
     * are made.
     */
    public void setLoaded() {
        loading = false;
    }

    public interface IChatHistoryListener {
        void loadMore();

        void openChatFragment(HistoryChat chat);

        void openLadyPage(String ladyId);
    }

    public class ChatHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvTime;
        TextView tvLength;
        TextView tvLady;

        public ChatHistoryViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvLength = itemView.findViewById(R.id.tv_length);
            tvLady = itemView.findViewById(R.id.tv_lady);
            tvTime = itemView.findViewById(R.id.tv_time);
        }

        public void bind(final HistoryChat item) {
            // Both formatters use the device's default locale and time zone.
            SimpleDateFormat sdfDateOnly = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat sdfTimeOnly = new SimpleDateFormat("HH:mm");
            // The stamp is in seconds and Date takes milliseconds. The 1000L keeps the
            // multiplication in long arithmetic.
            Date date = new Date(item.getStampInv() * 1000L);
            tvDate.setText(sdfDateOnly.format(date));
            tvTime.setText(sdfTimeOnly.format(date));
            // Both time fields must be numeric strings. parseFloat throws on anything else.
            float videoTime = Float.parseFloat(item.getVideoTime());
            float dvcTime = Float.parseFloat(item.getDvcTime());
            String text;
            // Video and broadcasting minutes are shown only when present
            if (videoTime > 0 && dvcTime > 0) {
                text = String.format("%s min. \n(%s min. of video, %s min. of broadcasting)", item.getTotalTime(), item.getVideoTime(), item.getDvcTime());
            } else if (videoTime > 0) {
                text = String.format("%s min. (%s min. of video)", item.getTotalTime(), item.getVideoTime());
            } else {
                text = String.format("%s min.", item.getTotalTime());
            }
            tvLength.setText(text);
            tvLady.setText(item.getGname() + " ID " + item.getGid());
            tvLady.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is converted to String because openLadyPage takes a String.
                    listener.openLadyPage(String.valueOf(item.getGid()));
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openChatFragment(item);
                }
            });
        }
    }


    @NonNull
    @Override
    public ChatHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_history, parent, false);

        return new ChatHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHistoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
