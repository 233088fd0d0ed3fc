/*
 * Shows the messages of a support ticket in a RecyclerView. Each row has the author, the time, the
 * text rendered as HTML in a WebView and a nested list of attachments. setList swaps in a new list
 * and redraws everything, and each bind converts the message's bracket markup with makeCorrectHTML
 * before loading it.
 */
package com.zenlavan.adapters;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.model.TicketMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketMessageAdapter extends RecyclerView.Adapter<TicketMessageAdapter.TicketMessageViewHolder> {

    /**
     * Starts empty, so the count is zero until setList is first called.
     */
    private List<TicketMessage> list = new ArrayList<>();

    public void setList(List<TicketMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public TicketMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_ticket_message, parent, false);
        return new TicketMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TicketMessageViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class TicketMessageViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName;
        TextView tvTime;
        WebView wvMessage;
        RecyclerView rvLinks;

        public TicketMessageViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            wvMessage = itemView.findViewById(R.id.tv_message);
            rvLinks = itemView.findViewById(R.id.rv_links);
        }

        void bind(TicketMessage ticketMessage) {
            tvUserName.setText(ticketMessage.getUserName());
            tvTime.setText(getDate(ticketMessage.getStamp()));

            wvMessage.setBackgroundColor(Color.parseColor("#eeeeee"));
            // JavaScript is switched off before each load, so scripts in the converted message do
            // not run.
            wvMessage.getSettings().setJavaScriptEnabled(false);
            wvMessage.loadDataWithBaseURL(null, makeCorrectHTML(ticketMessage.getText()), null, null, null);

            // A fresh layout manager and AttachmentAdapter are set on every bind, so a reused
            // holder never keeps another message's attachments.
            rvLinks.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvLinks.setAdapter(new AttachmentAdapter(ticketMessage.getAttachments()));
        }

        private String getDate(long timestamp) {
            // The stamp is in seconds and is turned into milliseconds for Date: 1 becomes 1000 ms.
            return DateFormat.format("dd-MMM-yyyy HH:mm:ss", new Date(timestamp * 1000)).toString();
        }

        // converts the message's BB-style markup into HTML
        private String makeCorrectHTML(String text) {
            // Example: "[b]Hi[/b]\n" becomes "<b>Hi</b></br>". A url tag becomes a link only when
            // its address starts with http, https, ftp or ftps and uses just the listed lowercase
            // characters. Otherwise its opening tag stays as text while the closing tag still
            // turns into </a>.
            String updatedText = text
                    .replaceAll("\n", "</br>")
                    .replaceAll("\\[(b|i|u)]", "<$1>")
                    .replaceAll("\\[/(b|i|u)]", "</$1>")

                    .replaceAll("\\[quote]", "<q style=\"color:#ab0a0a; margin-left:2ex; font-style:italic\">")
                    .replaceAll("\\[/quote]", "</q>")

                    .replaceAll("<img src=\"//static", "<img src=\"https://static")
                    .replaceAll("\\[url=(((f|ht)tp(s)?://)[a-z()0-9@:%_+.~#?&;/=!]+)]", "<a href=\"$1\" target=\"_blank\">")

                    .replaceAll("\\[/url]", "</a>");

            return updatedText;
        }
    }
}
