/*
 * Drives chat invitations from ladies on the server as a newly registered man sees them. The popup
 * can be closed, can time out into the header's invitation list, or can be accepted into a paid
 * chat after a confirmation. A second test shows that an invitation from a lady already in an
 * active chat never reaches the list. The invite helper has the server send an invitation and,
 * given a name, waits until the popup shows it.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlavan.fragments.FragmentChat;
import com.zenlavan.fragments.FragmentLadies;

import org.junit.Test;

import java.time.Duration;

/** J12: chat invitations, each test with a new man of the stand-in server. */
public class InvitationTest extends AppTestBase {

	@Test
	public void popupDeclinedIgnoredIntoHeaderListAccepted() {
		startAsNewMan(50);
		waitForScreen(FragmentLadies.class);
		// The popup fragment lives in the activity's own container, so it is looked up once and
		// its view watched across all three invitations.
		View popup = activity.getSupportFragmentManager().findFragmentById(R.id.invitation).getView();

		invite("2002", "Olga", "Would you like to talk?");
		click(popup.findViewById(R.id.close));
		assertEquals(View.GONE, popup.getVisibility());

		invite("2004", "Mei", "Hello there");
		// Advancing the main looper's clock by 20 seconds with no reply lets the popup's timeout
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("left unanswered, it moves into the header", View.GONE, popup.getVisibility());
		View badge = part(R.id.header, R.id.invitations_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());
		click(part(R.id.header, R.id.invitation));
		View list = activity.getSupportFragmentManager().findFragmentById(R.id.overlay_panel).getView().findViewById(R.id.contentLayout);
		assertTrue(visibleText(list).contains("Mei\n2004\nHello there"));
		// The closed invitation does not reappear in the header list.
		assertTrue(!visibleText(list).contains("Olga"));
		// A second tap on the header's invitation icon closes the list again.
		click(part(R.id.header, R.id.invitation));

		invite("2005", "Elena", "Chat with me");
		click(popup.findViewById(R.id.accept));
		Dialog confirm = waitForDialog();
		assertTrue(visibleText(confirm.getWindow().getDecorView()).contains("Live Chat costs 1 credit per minute"));
		click(findText(confirm.getWindow().getDecorView(), "Yes"));
		assertEquals("2005", waitForScreen(FragmentChat.class).getLadyId());
	}

	@Test
	public void invitationFromALadyInAnActiveChatIsSkipped() {
		startAsNewMan(50);
		waitForScreen(FragmentLadies.class);
		activity.startChat("2003");
		click(findText(waitForDialog().getWindow().getDecorView(), "Yes"));
		waitForScreen(FragmentChat.class);
		// The test waits until the header lists the lady among active chats, and only then leaves
		// the chat.
		waitFor("the active chat in the header", () -> activity.getHeader().isInActiveChats("2003"));
		activity.onBackPressed();
		waitForScreen(FragmentLadies.class);

		invite("2003", null, "Come back to me");
		// This invitation is waited for, so polling has run past the earlier one; an empty header
		// list then shows the earlier invitation was skipped.
		invite("2002", "Olga", "Would you like to talk?");
		assertTrue("Maria's invitation was never shown", activity.getHeader().getInvitationsList().isEmpty());
	}

	/**
	 * The lady invites once the second of the popup's last stamp has passed; with a name, waits until the popup (polling
	 * every 10 s, one invitation a poll) shows her.
	 */
	private void invite(String ladyId, String name, String message) {
		View popup = activity.getSupportFragmentManager().findFragmentById(R.id.invitation).getView();
		// Integer division drops the milliseconds, so the wait ends at the first tick of the next
		// whole second, for example going from 1000.4 s to 1001.0 s.
		long second = System.currentTimeMillis() / 1000;
		waitFor("the next second", () -> System.currentTimeMillis() / 1000 > second);
		server.ladyInvites(ladyId, message);
		// A null name skips the wait, for invitations that are expected not to show.
		if (name != null)
			waitFor("the invitation of " + name, 30, () -> popup.getVisibility() == View.VISIBLE
					&& name.equals(((TextView) popup.findViewById(R.id.name)).getText().toString())
					&& visibleText(popup).contains(message));
	}
}
