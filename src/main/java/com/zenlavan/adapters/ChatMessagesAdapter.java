/*
 * Binds ChatMessage items to item_message rows through BaseAdapter's createTag and fillView pair.
 * Each message is labelled by sender: when getFromId equals ladyId, the lady's first name from the
 * profile is shown, otherwise "Me". The body is drawn by BHMessageParser into a FlowLayout, and
 * the refresher is passed through to it.
 */
package com.zenlavan.adapters;

import android.view.View;
import android.widget.TextView;

import com.zenlavan.BHMessageParser;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ChatMessage;
import com.zenlavan.model.ChatSmilie;
import com.zenlavan.model.LadyFullProfile;
import com.torrivia.baseapp.adapters.BaseAdapter;
import com.torrivia.baseapp.views.FlowLayout;
import com.torrivia.utils.Utils;

import java.util.List;

public class ChatMessagesAdapter extends BaseAdapter<ChatMessage, ChatMessageTag> {
    private LadyFullProfile ladyFullProfile;
    private List<ChatSmilie> chatSmilies;
    private HostActivity hostActivity;
    private String ladyId;

    /**
     * Passed unchanged to BHMessageParser.processMessage for every message.
     */
    private BHMessageParser.IRefresher refresher;

    public ChatMessagesAdapter(HostActivity hostActivity, List<ChatMessage> list, String ladyId,
                               LadyFullProfile ladyFullProfile, List<ChatSmilie> chatSmilies,
                               BHMessageParser.IRefresher refresher) {
        super(hostActivity, list, R.layout.item_message);
        this.ladyId = ladyId;
        this.ladyFullProfile = ladyFullProfile;
        this.chatSmilies = chatSmilies;
        this.hostActivity = hostActivity;
        this.refresher = refresher;
    }

    @Override
    public ChatMessageTag createTag(View view) {
        ChatMessageTag tag = new ChatMessageTag();
        tag.myName = (TextView) view.findViewById(R.id.my_name);
        tag.girlName = (TextView) view.findViewById(R.id.girl_name);
        tag.time = (TextView) view.findViewById(R.id.time);
        tag.message = (FlowLayout) view.findViewById(R.id.message);
        return tag;
    }

    @Override
    public void fillView(ChatMessageTag holder, ChatMessage chatMessage) {
        // Called on ladyId, so ladyId must not be null. A null sender id simply counts as the
        // user's own message.
        if (ladyId.equals(chatMessage.getFromId())) {
            // Both name views are set on every bind because rows are recycled and would otherwise
            // keep the previous message's state.
            holder.myName.setVisibility(View.GONE);
            holder.girlName.setVisibility(View.VISIBLE);
            holder.girlName.setText(ladyFullProfile.getFirstName());
        } else {
            holder.myName.setVisibility(View.VISIBLE);
            holder.girlName.setVisibility(View.GONE);
            holder.myName.setText("Me");
        }
        // A zero timestamp is treated as no time. The text is cleared so a recycled row does not
        // show an old time.
        if (chatMessage.getTimestamp() != 0) {
            holder.time.setText(Utils.formatTime(chatMessage.getTimestamp()));
        } else {
            holder.time.setText("");
        }
        BHMessageParser.processMessage(chatMessage.getMessage(), holder.message, getActivity(), chatSmilies, hostActivity, refresher);
    }

}
