/*
 * Shows a list of chat parts, each row a date header above its own nested list of messages.
 * onCreateViewHolder inflates the row and hands the shared HostActivity and IRefresher to each
 * holder. onBindViewHolder calls bind, which builds a fresh ChatPartMessagesAdapter for that part
 * and formats the part's stamp as the header date. The adapter keeps the list reference it was
 * given, so changes to that list show only after the caller notifies the adapter.
 */
package com.zenlavan.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavan.BHMessageParser.IRefresher;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ChatPart;
import com.torrivia.utils.Utils;

import java.util.List;

public class ChatPartAdapter extends RecyclerView.Adapter<ChatPartAdapter.ViewHolder>{


    private IRefresher refresher;
    private List<ChatPart> parts;
    private HostActivity hostActivity;

    public ChatPartAdapter(HostActivity hostActivity, List<ChatPart> parts, IRefresher refresher) {
        this.parts = parts;
        this.refresher = refresher;
        this.hostActivity = hostActivity;

    }

    @NonNull
    @Override
    public ChatPartAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_part, parent, false);
        return new ViewHolder(view,hostActivity,refresher);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(parts.get(position));
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.rv_messages)
        RecyclerView rvMessages;

        @BindView(R.id.tv_chat_part_date)
        TextView date;
        private ChatPartMessagesAdapter adapter;

        private HostActivity hostActivity;
        private IRefresher refresher;

        public ViewHolder(@NonNull View view, HostActivity hostActivity, IRefresher refresher) {
            super(view);
            // Binding must run before rvMessages is used below, since it is what fills that field;
            // the layout manager is then set once per holder rather than on every bind.
            ButterKnife.bind(this,view);

            this.hostActivity = hostActivity;
            this.refresher = refresher;
            rvMessages.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }

        public void bind(final ChatPart part) {
            // A new inner adapter is made on each bind, so a recycled holder never keeps the
            // previous part's messages.
            adapter = new ChatPartMessagesAdapter(hostActivity,part,refresher);
            rvMessages.setAdapter(adapter);
            // getStampInv is narrowed to int before Utils.formatDate receives it.
            String formattedDate = Utils.formatDate((int)part.getHistoryChat().getStampInv());
            date.setText(formattedDate);
        }
    }
}
