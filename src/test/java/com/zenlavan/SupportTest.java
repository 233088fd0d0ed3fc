/*
 * Covers support tickets through the UI against the test server. A question is asked with two
 * spinner choices, text and an attached file, then found both in the ticket list and on the
 * server. The ticket is then opened and answered with and without attachments. messages turns the
 * ticket's rows into "text [links]" strings, so a single list comparison checks both each message
 * and its attachments.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlavan.fragments.FragmentAskQuestion;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentSupport;
import com.zenlavan.fragments.FragmentTicket;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J18: support tickets. */
public class SupportTest extends AppTestBase {

	@Test
	public void askQuestionWithFileThenOpenTicketAndReply() throws Exception {
		String sid = startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_support));
		FragmentSupport support = waitForScreen(FragmentSupport.class);
		click(support.getView().findViewById(R.id.holder_ask_question));
		View form = waitForScreen(FragmentAskQuestion.class).getView();
		((Spinner) form.findViewById(R.id.sp_question_type)).setSelection(2);
		((Spinner) form.findViewById(R.id.sp_language)).setSelection(1);
		type(form.findViewById(R.id.et_subject), "Lost credits");
		type(form.findViewById(R.id.et_message), "Where are my credits?");
		pickFile(form.findViewById(R.id.bt_browse), "receipt.txt");
		assertEquals("receipt.txt", ((TextView) form.findViewById(R.id.tv_attached_file)).getText().toString());
		click(form.findViewById(R.id.bt_send));

		waitForScreen(FragmentSupport.class);
		waitFor("the new ticket in the list", () -> screenText().contains("Payments and credits"));
		// Fetches the man's threads straight from the server over HTTP with his sid, bypassing the
		// app.
		String tickets = new String(new java.net.URL(server.url() + "/support/threads?sid=" + sid).openStream().readAllBytes());
		// The JSON is the assertion message, so a failure shows what the server actually stored.
		assertTrue(tickets, tickets.contains("\"subject\":\"Lost credits\",\"language\":\"1\""));
		click(((RecyclerView) support.getView().findViewById(R.id.rv_tickets)).getChildAt(0));
		FragmentTicket ticket = waitForScreen(FragmentTicket.class);
		// List equality means exactly one message, the question, with receipt.txt as its only
		// link.
		waitFor("the question with its file", () -> messages(ticket).equals(List.of("Where are my credits? [receipt.txt]")));

		type(ticket.getView().findViewById(R.id.et_message), "Thank you");
		click(ticket.getView().findViewById(R.id.bt_send));
		waitFor("the reply", () -> messages(ticket).size() == 2);
		assertEquals("Thank you []", messages(ticket).get(1));
		// After sending, the input field is emptied.
		assertEquals("", ((TextView) ticket.getView().findViewById(R.id.et_message)).getText().toString());
	}

	@Test
	public void replyCarriesTheFileOnlyOnce() throws Exception {
		startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		// Opens support by calling the activity directly instead of through the menu.
		activity.showSupport();
		click(waitForScreen(FragmentSupport.class).getView().findViewById(R.id.holder_ask_question));
		View form = waitForScreen(FragmentAskQuestion.class).getView();
		type(form.findViewById(R.id.et_message), "No file here");
		click(form.findViewById(R.id.bt_send));
		FragmentSupport support = waitForScreen(FragmentSupport.class);
		// Waits until the row is laid out, because getChildAt(0) gives null before that.
		waitFor("the ticket", () -> ((RecyclerView) support.getView().findViewById(R.id.rv_tickets)).getChildCount() == 1);
		click(((RecyclerView) support.getView().findViewById(R.id.rv_tickets)).getChildAt(0));
		FragmentTicket ticket = waitForScreen(FragmentTicket.class);
		View view = ticket.getView();
		waitFor("the question without a file", () -> messages(ticket).equals(List.of("No file here []")));

		pickFile(view.findViewById(R.id.bt_browse), "photo.png");
		type(view.findViewById(R.id.et_message), "With a file");
		click(view.findViewById(R.id.bt_send));
		waitFor("the reply with its file", () -> messages(ticket).size() == 2);
		assertEquals("With a file [photo.png]", messages(ticket).get(1));
		// After the send, the attached-file label is cleared.
		assertEquals("", ((TextView) view.findViewById(R.id.tv_attached_file)).getText().toString());

		type(view.findViewById(R.id.et_message), "And without");
		click(view.findViewById(R.id.bt_send));
		waitFor("the reply without a file", () -> messages(ticket).size() == 3);
		// The third message has no link, so the earlier attachment was not carried over to it.
		assertEquals("And without []", messages(ticket).get(2));
	}

	/** Each message shown: its text and, in brackets, its attachment links. */
	private static List<String> messages(FragmentTicket ticket) {
		// Only rows currently laid out are children, so the result covers the visible messages in
		// display order.
		RecyclerView list = ticket.getView().findViewById(R.id.rv_messages);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			WebView text = row.findViewById(R.id.tv_message);
			// One row whose WebView has not been loaded yet makes the whole result empty, so a
			// wait keeps polling instead of matching a partial list.
			if (shadowOf(text).getLastLoadDataWithBaseURL() == null)
				return List.of();
			// The text is the data given to loadDataWithBaseURL, and the trimmed links text makes
			// a row without files read "text []".
			out.add(shadowOf(text).getLastLoadDataWithBaseURL().data + " [" + visibleText(row.findViewById(R.id.rv_links)).trim() + "]");
		}
		return out;
	}
}
