/*
 * Drives the credits screen through the header menu and checks the balance and the four packs
 * against credits seeded on the server, then buys a pack with PlayStorePayments either refusing or
 * accepting payment. Each test logs in, waits for the ladies list, sets the seed account's
 * credits, and then opens the credits screen. The @After method switches both payment flags off
 * again, so one test's acceptance does not carry into the next.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayStorePayments;
import com.zenlavan.fragments.FragmentCredits;
import com.zenlavan.fragments.FragmentLadies;

import org.junit.After;
import org.junit.Test;

/** J14: the credits screen, its balance and packs, and buying a pack from the store stand-in. */
public class CreditsTest extends AppTestBase {

	@After
	public void unpaid() {
		PlayStorePayments.accept(false);
		server.acceptPayments = false;
	}

	/**
	 * The menu must be opened first, because the credits item is looked up inside the open menu.
	 */
	private FragmentCredits openCredits() {
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_credits));
		return waitForScreen(FragmentCredits.class);
	}

	private void waitForBalance(FragmentCredits credits, String expected) {
		TextView balance = credits.getView().findViewById(R.id.balance);
		// Polls instead of asserting at once, because the balance is filled in only after the
		// screen's request returns; contentEquals compares the CharSequence without converting it
		// to a String.
		waitFor("balance " + expected, () -> expected.contentEquals(balance.getText()));
	}

	@Test
	public void balanceAndFourPacksShowAndBuyingWithTheStoreUnpaidAddsNothing() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		server.setCredits(SEED_SID, 37);
		FragmentCredits credits = openCredits();
		waitForBalance(credits, "37");
		ViewGroup packs = credits.getView().findViewById(R.id.container);
		assertEquals(4, packs.getChildCount());
		String text = visibleText(packs);
		// Each pack shows its credits, its price per credit and its total on consecutive lines: 20
		// credits at $0.70 make $14.00, and 160 at $0.54 make $86.40.
		assertTrue(text, text.contains("20\n$0.70\n$14.00\n") && text.contains("40\n$0.65\n$26.00\n")
				&& text.contains("80\n$0.60\n$48.00\n") && text.contains("160\n$0.54\n$86.40\n"));

		server.acceptPayments = true; // only the store says no
		click(credits.getView().findViewById(R.id.buy_button));
		// Reopening the screen forces a fresh balance read, so an unchanged 37 shows that nothing
		// was credited.
		credits = openCredits();
		waitForBalance(credits, "37");
	}

	@Test
	public void aPaidPackReachesTheServerAndTheBalanceShowsItsCredits() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		PlayStorePayments.accept(true);
		server.acceptPayments = true;
		server.setCredits(SEED_SID, 37);
		FragmentCredits credits = openCredits();
		waitForBalance(credits, "37");
		View secondPack = ((ViewGroup) credits.getView().findViewById(R.id.container)).getChildAt(1);
		// Ticks the second pack, the 40-credit one, so the balance should go from 37 to 77.
		click(secondPack.findViewById(R.id.checkbox));
		click(credits.getView().findViewById(R.id.buy_button));
		waitForBalance(credits, "77");
	}
}
