/*
 * Lists the messages of one ChatPart inside a chat-part row. Each bind reads the part's messages,
 * lady profile and chat settings from chatPart at that moment. The holder picks which name label
 * to show by comparing the sender id with the lady's id, and it formats the time. It then passes
 * the message text and the settings' smilies to BHMessageParser.processMessage, which fills the
 * FlowLayout.
 */
package com.zenlavan.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavan.BHMessageParser;
import com.zenlavan.BHMessageParser.IRefresher;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ChatMessage;
import com.zenlavan.model.ChatPart;
import com.zenlavan.model.ChatSettings;
import com.zenlavan.model.LadyFullProfile;
import com.torrivia.baseapp.views.FlowLayout;
import com.torrivia.utils.Utils;

class ChatPartMessagesAdapter extends RecyclerView.Adapter<ChatPartMessagesAdapter.ViewHolder>{


    private ChatPart chatPart;
    HostActivity activity;
    IRefresher refresher;


    public ChatPartMessagesAdapter(HostActivity activity, ChatPart chatPart, IRefresher refresher) {
        this.activity = activity;
        this.refresher = refresher;
        this.chatPart = chatPart;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view,activity);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
       // Position indexes chatPart.getMessages() directly. getItemCount reads the same list, so
       // both must see the same contents for positions to stay in range.
       holder.bind(chatPart.getMessages().get(position),chatPart.getLadyFullProfile(),chatPart.getChatSettings(),refresher);
    }

    @Override
    public int getItemCount() {
        return chatPart.getMessages().size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.my_name)
        TextView myName;

        @BindView(R.id.girl_name)
        TextView girlName;

        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.message)
        FlowLayout flowLayout;

        HostActivity activity;

        public ViewHolder(@NonNull View itemView, HostActivity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.activity = activity;
        }

        public void bind(final ChatMessage message, LadyFullProfile ladyFullProfile, ChatSettings chatSettings, IRefresher refresherS){
            // equals is called on the profile id, so that id must be non-null. Any other sender
            // id, including a null one, makes equals false and shows the row as "Me".
            if(ladyFullProfile.getId().equals(message.getFromId())){
                // Both labels are set on every bind because holders are recycled; leaving one
                // untouched would keep the previous message's visibility.
                myName.setVisibility(View.GONE);
                girlName.setVisibility(View.VISIBLE);
                girlName.setText(ladyFullProfile.getFirstName());
            }else{
                myName.setVisibility(View.VISIBLE);
                girlName.setVisibility(View.GONE);
                myName.setText("Me");
            }

            // A zero timestamp counts as unset and empties the label, which also clears a recycled
            // row's old time.
            if (message.getTimestamp() != 0) {
                time.setText(Utils.formatTime(message.getTimestamp()));
            } else {
                time.setText("");
            }

            String sMessage = message.getMessage();
            // A null body is never handed to the parser; the row is cleared instead.
            if (sMessage != null) {
                BHMessageParser.processMessage(sMessage, flowLayout, activity, chatSettings.getSmilies(), activity, refresherS);
            } else {
                flowLayout.removeAllViews();
            }


        }
    }
}
