/*
 * Binds ActiveChat items to item_active_chat rows through BaseAdapter's createTag and fillView
 * pair. createTag looks up a row's views once into an ActiveChatTag, and fillView fills them for
 * each item. The message is drawn by BHMessageParser into a FlowLayout, and the plain message
 * TextView is hidden. Each close button carries its ActiveChat as its view tag, and one shared
 * listener reads that tag back to close the chat through HostActivity.
 */
package com.zenlavan.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.BHMessageParser;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ActiveChat;
import com.zenlavan.model.ChatSmilie;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.adapters.BaseAdapter;
import com.torrivia.baseapp.views.FlowLayout;

import java.util.List;

public class ActiveChatsAdapter extends BaseAdapter<ActiveChat, ActiveChatTag> {
    private HostActivity hostActivity;
    private List<ChatSmilie> chatSmilies;

    /**
     * Returns the list field inherited from BaseAdapter itself, so changes made through it appear
     * after notifyDataSetChanged.
     */
    public List<ActiveChat> getList() {
        return list;
    }

    public ActiveChatsAdapter(HostActivity hostActivity, List<ActiveChat> list, List<ChatSmilie> chatSmilies) {
        super(hostActivity, list, R.layout.item_active_chat);
        this.hostActivity = hostActivity;
        this.chatSmilies = chatSmilies;
    }

    @Override
    public ActiveChatTag createTag(View view) {
        ActiveChatTag tag = new ActiveChatTag();
        tag.photo = (ImageView) view.findViewById(R.id.photo);
        tag.name = (TextView) view.findViewById(R.id.name);
        tag.id = (TextView) view.findViewById(R.id.id);
        tag.message = (TextView) view.findViewById(R.id.message);
        tag.messageLayout = (FlowLayout) view.findViewById(R.id.messageLayout);
        tag.close = (ImageButton) view.findViewById(R.id.close);
        return tag;
    }

    @Override
    public void fillView(ActiveChatTag holder, ActiveChat activeChat) {
        holder.id.setText("" + activeChat.getLady().getId());
        holder.message.setText(activeChat.getMessage());
        // The raw text is set but hidden. Only the parsed FlowLayout version below is visible.
        holder.message.setVisibility(View.GONE);
        BHMessageParser.processMessage(activeChat.getMessage(), holder.messageLayout, getActivity(), chatSmilies, hostActivity, null);
        holder.name.setText(activeChat.getLady().getName());

        // Rows are recycled, so any load still pending for this ImageView's previous item is
        // cancelled before the new one starts. An old photo cannot then land on this row.
        Picasso.get().cancelRequest(holder.photo);

        Picasso.get()
                .load(activeChat.getLady().getPhoto())
                .error(R.drawable.lady_item_default_icon)
                .placeholder(R.drawable.lady_item_default_icon)
                .into(holder.photo);

        // The listener object is shared by every row. The tag set next is how it knows which chat
        // to close, and it is reset on every bind so recycled rows point at their current item.
        holder.close.setOnClickListener(closeClickListener);
        holder.close.setTag(activeChat);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the chat, removes it from the header's list, refreshes this adapter and the
            // overlay panel, then closes the open chat for that lady's id. The refresh follows the
            // header removal, presumably so the rebind sees the chat already gone.
            ActiveChat ac = (ActiveChat) v.getTag();
            hostActivity.leaveChat(ac);
            hostActivity.getHeader().removeFromActiveChats(ac);
            notifyDataSetChanged();
            hostActivity.getOverlayPanel().updateActiveChats(ActiveChatsAdapter.this);
            hostActivity.closeCurrChat(ac.getLady().getId());
        }
    };

}
