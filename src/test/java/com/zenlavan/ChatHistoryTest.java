/*
 * Walks the seed account's chat history: pick a lady, then a day, then open one conversation. Each
 * selection sets off several reloads. Every step therefore waits for the expected contents and
 * then for waitForRequests, so the next selection does not race a late reply. The second case
 * signs up a new account and chats with Maria. It then checks that a conversation opened from the
 * history, with the same chat reopened over it from the header panel, is still listed once on
 * return.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlavan.fragments.FragmentChat;
import com.zenlavan.fragments.FragmentChatHistory;
import com.zenlavan.fragments.FragmentChatPart;
import com.zenlavan.fragments.FragmentLadies;

import org.junit.Test;

/** J13: chat history of the seed account (its seed chats: Anna 25 h and 111 h ago, Maria 50 h ago). */
public class ChatHistoryTest extends AppTestBase {

	@Test
	public void ladiesThenDaysThenConversationsThenOne() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_chat_history));
		View history = waitForScreen(FragmentChatHistory.class).getView();
		Spinner ladies = history.findViewById(R.id.sp_lady), days = history.findViewById(R.id.sp_date);
		RecyclerView chats = history.findViewById(R.id.rv_chat_history);
		waitFor("the ladies and days", () -> ladies.getAdapter() != null && days.getAdapter() != null);
		waitForRequests();
		// items ends each entry with a newline, so each check needs an entry to end right after
		// the name.
		assertTrue(items(ladies).contains("Maria ID 2003\n") && items(ladies).contains("Anna ID 2001\n"));

		// each choice reloads the list more than once: the next waits until the app is done
		select(ladies, "Maria ID 2003");
		// Maria has one seed chat, so the day spinner holds All plus one day and the list one
		// conversation.
		waitFor("Maria's day and conversation", () -> days.getAdapter().getCount() == 2 && chats.getAdapter().getItemCount() == 1
				&& visibleText(chats).contains("4 min.\nMaria ID 2003"));
		waitForRequests();
		assertEquals("All", days.getAdapter().getItem(0));

		select(ladies, "Anna ID 2001");
		// Anna's two seed chats give at least two days besides All, and the All list shows her
		// video minutes.
		waitFor("Anna's days", () -> days.getAdapter().getCount() >= 3 && visibleText(chats).contains("7 min. (2.0 min. of video)\nAnna ID 2001"));
		waitForRequests();
		// The last day entry is chosen; the next wait expects it to hold her older conversation
		// alone.
		select(days, (String) days.getAdapter().getItem(days.getAdapter().getCount() - 1));
		waitFor("the conversation of her oldest day", () -> chats.getAdapter().getItemCount() == 1 && visibleText(chats).contains("3 min.\nAnna ID 2001"));
		waitForRequests();

		click(chats.getChildAt(0));
		View part = waitForScreen(FragmentChatPart.class).getView();
		waitFor("that conversation", () -> visibleText(part).contains("Hello! Nice to meet you.") && visibleText(part).contains("Nice to meet you too, Anna."));
		// Anna has a later conversation, so the control that shows later messages must be visible.
		assertEquals("a later conversation can be shown", View.VISIBLE, part.findViewById(R.id.holder_show_later_messages).getVisibility());
	}

	/** A chat opened from the header over a conversation, then left: back on the conversation, it shows once. */
	@Test
	public void conversationShownOnceAfterAChatOverIt() {
		// A balance of 50 lets the chat start after confirmation; with none a purchase offer would
		// follow.
		startAsNewMan(50);
		waitForScreen(FragmentLadies.class);
		activity.startChat("2003");
		// This dialog is the cost confirmation that comes before the chat opens.
		click(findText(waitForDialog().getWindow().getDecorView(), "Yes"));
		View chat = waitForScreen(FragmentChat.class).getView();
		waitFor("the chat with Maria", () -> ((TextView) chat.findViewById(R.id.name)).getText().toString().equals("Maria"));
		type(chat.findViewById(R.id.input), "Hello Maria");
		click(chat.findViewById(R.id.send));
		waitFor("my message", () -> screenText().contains("Hello Maria"));
		activity.onBackPressed();
		waitForScreen(FragmentLadies.class);

		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_chat_history));
		RecyclerView chats = waitForScreen(FragmentChatHistory.class).getView().findViewById(R.id.rv_chat_history);
		// The new account has exactly the one chat just held, so one row is expected.
		waitFor("the conversation", () -> chats.getAdapter() != null && chats.getChildCount() == 1);
		waitForRequests();
		click(chats.getChildAt(0));
		FragmentChatPart part = waitForScreen(FragmentChatPart.class);
		waitFor("that conversation", () -> visibleText(part.getView()).contains("Hello Maria"));

		click(part(R.id.header, R.id.conversation));
		View panel = activity.getSupportFragmentManager().findFragmentById(R.id.overlay_panel).getView().findViewById(R.id.contentLayout);
		waitFor("Maria in the panel", () -> findText(panel, "Maria") != null);
		View row = findText(panel, "Maria");
		// The name label has no listener, so climb to the ancestor that handles the tap.
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		click(row);
		View again = waitForScreen(FragmentChat.class).getView();
		waitFor("the chat again", () -> visibleText(again).contains("Hello Maria"));
		activity.onBackPressed();
		waitForScreen(FragmentChatPart.class);
		waitForRequests();
		RecyclerView parts = part.getView().findViewById(R.id.rv_chat_parts);
		// Coming back from the reopened chat reloads this conversation view, which must not list
		// the conversation twice.
		assertEquals("the conversation once", 1, parts.getAdapter().getItemCount());
	}

	/**
	 * Every spinner entry, each followed by a newline.
	 */
	private static String items(Spinner spinner) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			out.append(spinner.getAdapter().getItem(i)).append('\n');
		return out.toString();
	}

	/**
	 * Selects every entry equal to item, or nothing if none matches, then runs the looper so the
	 * app reacts.
	 */
	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (item.equals(spinner.getAdapter().getItem(i)))
				spinner.setSelection(i);
		idle();
	}
}
