/*
 * Shows pending chat invitations through BaseAdapter with the item_invitation layout; createTag
 * caches a row's views and fillView fills them. Each row's accept and close buttons carry their
 * ChatInvitation as the view tag. The two listeners read that invitation back and tell
 * HostActivity to accept or decline it. They then remove it from the list, refresh this adapter,
 * repopulate the overlay panel and update the header's invitation count. Accepting also hides the
 * overlay panel first.
 */
package com.zenlavan.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.BHMessageParser;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ChatInvitation;
import com.zenlavan.model.ChatSmilie;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.adapters.BaseAdapter;
import com.torrivia.baseapp.views.FlowLayout;

import java.util.List;

public class InvitationsAdapter extends BaseAdapter<ChatInvitation, InvitationTag> {
	private HostActivity hostActivity;
	private List<ChatSmilie> chatSmilies;
	/**
	 * Kept so the click listeners can remove handled invitations from the list given to the
	 * constructor.
	 */
	private List<ChatInvitation> list;

	public InvitationsAdapter(HostActivity hostActivity, List<ChatInvitation> list,
			List<ChatSmilie> smilies) {
		super(hostActivity, list, R.layout.item_invitation);
		this.hostActivity = hostActivity;
		this.chatSmilies = smilies;
		this.list = list;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ChatInvitation tag = (ChatInvitation) view.getTag();
			hostActivity.acceptInvitation(tag);
			hostActivity.getOverlayPanel().hide();
			// The invitation is removed before notifyDataSetChanged, so the refresh sees the
			// shorter list.
			list.remove(tag);
			InvitationsAdapter.this.notifyDataSetChanged();
			hostActivity.getOverlayPanel().populateInvitations(InvitationsAdapter.this);
			hostActivity.getHeader().updateInvitationsCount();
		}
	};
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ChatInvitation tag = (ChatInvitation) view.getTag();
			hostActivity.declineInvitation(tag);
			list.remove(tag);
			InvitationsAdapter.this.notifyDataSetChanged();
			hostActivity.getOverlayPanel().populateInvitations(InvitationsAdapter.this);
			hostActivity.getHeader().updateInvitationsCount();
		}
	};

	@Override
	public InvitationTag createTag(View view) {
		InvitationTag tag = new InvitationTag();
		tag.photo = (ImageView) view.findViewById(R.id.photo);
		tag.name = (TextView) view.findViewById(R.id.name);
		tag.id = (TextView) view.findViewById(R.id.id);
		tag.message = (TextView) view.findViewById(R.id.message);
		tag.messageLayout = (FlowLayout) view.findViewById(R.id.messageLayout);
		tag.accept = (ImageButton) view.findViewById(R.id.accept);
		tag.close = (ImageButton) view.findViewById(R.id.close);
		return tag;
	}

	@Override
	public void fillView(InvitationTag tag, ChatInvitation invitation) {
		tag.id.setText(invitation.getLady().getId() + "");
		tag.message.setText(invitation.getMessage());
		tag.name.setText(invitation.getLady().getName());
		// The plain message TextView is hidden; the visible body is the FlowLayout that
		// BHMessageParser fills below.
		tag.message.setVisibility(View.GONE);

		// Cancelling any pending load for this ImageView first keeps an earlier row's image from
		// landing in a reused view.
		Picasso.get().cancelRequest(tag.photo);
		Picasso.get()
				.load(invitation.getLady().getPhoto())
				.error(R.drawable.lady_item_default_icon)
				.placeholder(R.drawable.lady_item_default_icon)
				.into(tag.photo);

		BHMessageParser.processMessage(invitation.getMessage(), tag.messageLayout,
				getActivity(), chatSmilies, hostActivity, null);

		tag.accept.setOnClickListener(clickListener);
		tag.accept.setTag(invitation);
		tag.close.setOnClickListener(closeClickListener);
		tag.close.setTag(invitation);
	}
}
