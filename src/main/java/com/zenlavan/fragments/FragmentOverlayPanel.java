/*
 * Shows a slide-over panel that lists unread inbox letters, active chats or invitations, one
 * section at a time. All three sections share the container `main`. Only the open section keeps
 * its arrow and title visible, and each toggle method reads that arrow to choose between closing
 * the panel and loading its section. Letters go into the swipeable list. Chats and invitations are
 * drawn as hand-built rows in contentLayout, with the other of the two views hidden. Touching the
 * hider, deleting the last letter or tapping a chat closes the panel.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHUtils;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.ActiveChatsAdapter;
import com.zenlavan.adapters.InvitationsAdapter;
import com.zenlavan.adapters.LettersAdapter;
import com.zenlavan.model.ActiveChat;
import com.zenlavan.model.ChatSettings;
import com.zenlavan.model.ChatSmilie;
import com.zenlavan.model.LetterShortInfo;
import com.zenlavan.model.MailFilter;
import com.zenlavan.swipelistview.SwipeListView;
import com.torrivia.baseapp.dialogs.Dialogs;
import com.torrivia.downloader.DownloadListener;

import java.io.IOException;
import java.util.List;

public class FragmentOverlayPanel extends Fragment implements LettersAdapter.LettersAdapterListener {
	private HostActivity hostActivity;
	private View hider;
	private View main;
	private ImageView arrowMessages;
	private ImageView arrowConversations;
	private ImageView arrowInvitations;
	private TextView titleMessages;
	private TextView titleConversations;
	private TextView titleInvitations;
	private SwipeListView listv;
	private LinearLayout contentLayout;
	
	/**
	 * Redraws the swipe list rows whenever the host's image downloader finishes a file, so rows
	 * waiting on an image pick it up; rows built in contentLayout are not refreshed by this. It is
	 * added in onActivityCreated and removed in onDestroy.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		
		@Override
		public void onDonwloaded(String url, String path) {
			// No adapter is set on listv until letters have been shown once.
			if (listv.getAdapter() != null) {
				((BaseAdapter) listv.getAdapter()).notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_overlay_panel, container, false);
		main = v.findViewById(R.id.container);

		hider = v.findViewById(R.id.hider);

		arrowMessages = (ImageView) v.findViewById(R.id.arrow_messages);
		arrowConversations = (ImageView) v.findViewById(R.id.arrow_conversation);
		arrowInvitations = (ImageView) v.findViewById(R.id.arrow_invitation);
		titleMessages = (TextView) v.findViewById(R.id.title_messages);
		titleConversations = (TextView) v.findViewById(R.id.title_conversations);
		titleInvitations = (TextView) v.findViewById(R.id.title_invitations);
		contentLayout = (LinearLayout) v.findViewById(R.id.contentLayout);
		listv = (SwipeListView) v.findViewById(R.id.list);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment must be hosted by HostActivity or this cast fails; later methods use it for
		// the header, the image downloader and opening letters or chats.
		hostActivity = (HostActivity) getActivity();

		// Any touch on the hider closes the panel; returning false leaves the touch unconsumed
		// here.
		hider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hide();
				return false;
			}
		});

		hostActivity.getImageDownloader().addListener(downloadListener);

		// The panel starts closed with no section marked.
		hide();
	}

	@Override
	public void onDestroy() {
		hostActivity.getImageDownloader().removeListener(downloadListener);
		super.onDestroy();
	}

	/**
	 * Reports the panel as a whole, whichever section is open.
	 */
	public boolean isItVisible() {
		return main.getVisibility() == View.VISIBLE;
	}

	/**
	 * The invitations arrow doubles as the flag that invitations are the open section.
	 */
	public boolean isInvitationsVisible() {
		return arrowInvitations.getVisibility() == View.VISIBLE;
	}

	/**
	 * Closing also clears every arrow and title, which is what makes the next toggle of any
	 * section load it again instead of closing.
	 */
	public void hide() {
		main.setVisibility(View.GONE);

		hideAllArrows();
	}

	private void hideAllArrows() {
		arrowMessages.setVisibility(View.GONE);
		arrowConversations.setVisibility(View.GONE);
		arrowInvitations.setVisibility(View.GONE);

		titleMessages.setVisibility(View.GONE);
		titleConversations.setVisibility(View.GONE);
		titleInvitations.setVisibility(View.GONE);
	}

	public void toggleLetters() {
		// A visible letters arrow means the letters section is open, so a second toggle closes it.
		if (arrowMessages.getVisibility() == View.VISIBLE) {
			hide();
		} else {
			getLetters();
		}
	}

	private void getLetters() {
		// Asks for up to 100 unread inbox letters from offset 0; when the list comes back empty a
		// "No letters" message is shown and the panel is left as it was.
		new BHAction<List<LetterShortInfo>>(this) {
			@Override
			public List<LetterShortInfo> doAction(final BHClient client) throws IOException, InterruptedException {
				MailFilter filter = new MailFilter();
				filter.setBox("in");
				filter.setRead(0);

				return client.getLetters(getPreferences().getSid(), filter, 0, 100);
			}

			public void onResult(final List<LetterShortInfo> result) {
				if (result.size() == 0) {
					Dialogs.showText(getHostActivity(), "No letters");
					return;
				}

				showLetters(result);
			}
		}.execute();
	}

	private void showLetters(final List<LetterShortInfo> letters) {
		main.setVisibility(View.VISIBLE);

		listv.clear();
		hideAllArrows();

		arrowMessages.setVisibility(View.VISIBLE);
		titleMessages.setVisibility(View.VISIBLE);

		LettersAdapter adapter = new LettersAdapter(hostActivity, letters, listv);
		adapter.setListener(this);
		// Swiping both ways is enabled, and contentLayout is hidden so only the swipe list shows.
		listv.setSwipeMode(SwipeListView.SWIPE_MODE_BOTH);
		listv.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		listv.setAdapter(adapter);

		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// A tap opens the letter at that position in the list handed to showLetters.
				hostActivity.showLetter(letters.get(position), true, null);
			}
		});
	}

	public void toggleConversations() {


			if (arrowConversations.getVisibility() == View.VISIBLE) {
				hide();
			} else {
				getActiveChats();
			}

	}

	private void getActiveChats() {
		// Fetches chat settings first, keeping them in chatSettings for onResult, then the active
		// chats, both with the stored session id.
		new BHAction<List<ActiveChat>>(this) {
			ChatSettings chatSettings;

			@Override
			public List<ActiveChat> doAction(final BHClient client) throws IOException, InterruptedException {
				chatSettings = client.getChatSettings(getPreferences().getSid());

				return client.getActiveChats(getPreferences().getSid());
			}

			public void onResult(final List<ActiveChat> result) {

				// The header is updated before the empty check, so its active chats list is
				// refreshed even when none remain; updateActiveChats later reads that same list to
				// decide whether to hide.
				hostActivity.getHeader().updateActiveChats(result);

				if ((result == null) || (result.size() == 0)) {
					Dialogs.showText(getHostActivity(), "No active chats");
					return;
				}

				showActiveChats(result, chatSettings.getSmilies());
			}
		}.execute();
	}

	private void showActiveChats(final List<ActiveChat> list, List<ChatSmilie> smilies) {
		main.setVisibility(View.VISIBLE);

		hideAllArrows();
		arrowConversations.setVisibility(View.VISIBLE);
		titleConversations.setVisibility(View.VISIBLE);

		listv.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		updateActiveChats(new ActiveChatsAdapter(hostActivity, list, smilies));
	}
	
	/**
	 * Rebuilds contentLayout with one row per adapter item. The emptiness test uses the header's
	 * list rather than the adapter, so an adapter with items still closes the panel when the
	 * header holds none.
	 */
	public void updateActiveChats(ActiveChatsAdapter adapter) {
		if(hostActivity.getHeader().getActiveChatsList().size() == 0) {
			hide();
			
			return;
		}
		
		contentLayout.removeAllViews();
		
		// One listener serves every row; it reads the row's tag as an index into the adapter's
		// list, so the tag set below must equal the item position.
		ActiveChatsClickListener listener = new ActiveChatsClickListener();
		listener.result = adapter.getList();
		
		for(int i = 0; i < adapter.getCount(); ++i) {
			// Each item view is made fresh, with no recycled view and no parent.
			View rowView = adapter.getView(i, null, null);
			
			// Each row is a vertical wrapper holding the item view and then a separator whose
			// height comes from BHUtils.getDRA(activity, 1); three items give three rows of two
			// children each.
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(rowLp);
			row.addView(rowView);
			row.setTag(i);
			row.setOnClickListener(listener);
			
			ImageView separator = new ImageView(getActivity());
			
			LinearLayout.LayoutParams separatorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BHUtils.getDRA(getActivity(), 1));
			separator.setImageResource(R.drawable.separator_back);
			separator.setLayoutParams(separatorLp);
			row.addView(separator);
			
			contentLayout.addView(row);
		}
	}
	
	/**
	 * Closes the panel only when invitations are the open section, leaving letters or chats alone.
	 */
	public void hideInvitations() {
		if(arrowInvitations.getVisibility() == View.VISIBLE) {
			hide();
		}
	}
	
	/**
	 * Builds rows the same way as updateActiveChats, but the wrappers get no click listener.
	 */
	public void populateInvitations(InvitationsAdapter adapter) {
		if(hostActivity.getHeader().getInvitationsList().size() == 0) {
			hide();
			
			return;
		}
		
		contentLayout.removeAllViews();
		
		Log.d("", "size: " + adapter.getCount());
		
		for(int i = 0; i < adapter.getCount(); ++i) {
			View rowView = adapter.getView(i, null, null);
			
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(rowLp);
			row.addView(rowView);
			row.setTag(i);
			
			ImageView separator = new ImageView(getActivity());
			
			LinearLayout.LayoutParams separatorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BHUtils.getDRA(getActivity(), 1));
			separator.setImageResource(R.drawable.separator_back);
			separator.setLayoutParams(separatorLp);
			row.addView(separator);
			
			contentLayout.addView(row);
		}
	}
	
	public void updateInvitations() {
		// Opens the invitations section from the header's current invitations and smilies, without
		// a server call.
		main.setVisibility(View.VISIBLE);

		hideAllArrows();
		arrowInvitations.setVisibility(View.VISIBLE);
		titleInvitations.setVisibility(View.VISIBLE);

		listv.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		populateInvitations(new InvitationsAdapter(this.hostActivity, this.hostActivity.getHeader().getInvitationsList(), this.hostActivity.getHeader().getChatSmiles()));

	}

	public void toggleInvitations() {
		if (arrowInvitations.getVisibility() == View.VISIBLE) {
			hide();
		} else {
			// With no invitations in the header, the panel just stays closed.
			if (hostActivity.getHeader().getInvitationsList().size() == 0) {
				hide();
				return;
			}

			updateInvitations();
		}
	}

	private void deleteLetter(String letterId) {
		// Deletes the letter on the server, then drops it from the current letters adapter. Only
		// when the adapter held that id is the list reset and the header's letter count lowered by
		// one, and the panel closes once the last letter is gone.
		new BHAction<Void>(this) {
			@Override
			public Void doAction(final BHClient client) throws IOException, InterruptedException {
				client.deleteLetter(getPreferences().getSid(), letterId);

				return null;
			}

			public void onResult(final Void result) {
				if (listv.getAdapter() != null) {
					// This cast holds because showLetters is the only method that sets an adapter
					// on listv.
					LettersAdapter adapter = (LettersAdapter) listv.getAdapter();

					if (adapter.removeLetter(letterId)) {
						listv.clear();
						listv.resetItems();
						hostActivity.getHeader().decreaseLettersCount();

						if (adapter.getCount() == 0) {
							hide();
						}
					}
				}
			}
		}.execute();
	}

	@Override
	public void needDeleteLetter(String id) {
		deleteLetter(id);
	}
	
	/**
	 * Opens the chat with the lady of the tapped row, found through the row's integer tag, then
	 * closes the panel.
	 */
	private final class ActiveChatsClickListener implements View.OnClickListener {
		List<ActiveChat> result;
		
		@Override
		public void onClick(View v) {
			hostActivity.restoreChat(result.get((Integer)v.getTag()).getLady().getId());
			hide();
		}
	}
}
