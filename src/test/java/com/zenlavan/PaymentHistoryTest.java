/*
 * Drives the payment-history screen through the app's menu and checks its transactions list
 * against the test server. openHistory opens the screen and keeps its RecyclerView in list, which
 * rows and row then read, so openHistory must run before either of them. One test narrows the list
 * with the from and to date pickers and clears the filter with view all, including while an
 * unfiltered list is still on its way. The other buys 55 credit packs and checks paging in pages
 * of 50 across a pause, an empty date range and a filter reset.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentPaymentHistory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/** J15: payment history, its date filter and its paging. */
public class PaymentHistoryTest extends AppTestBase {

	/**
	 * Set only by openHistory; rows and row throw a NullPointerException if they are called before
	 * it.
	 */
	private RecyclerView list;

	private FragmentPaymentHistory openHistory() {
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_credits_history));
		FragmentPaymentHistory history = waitForScreen(FragmentPaymentHistory.class);
		list = history.getView().findViewById(R.id.transactions_recycler_view);
		return history;
	}

	private int rows() {
		// Counts the adapter's items, not the views on screen, so rows scrolled out of sight count
		// too.
		return list.getAdapter().getItemCount();
	}

	private String row(int position) {
		// Scrolling first makes the RecyclerView bind a view holder for the position; without it
		// findViewHolderForAdapterPosition returns null for a row off screen. The paging test
		// calls row(49) to reach the last row of a page and so bring in the next page.
		list.scrollToPosition(position);
		idle();
		return visibleText(list.findViewHolderForAdapterPosition(position).itemView);
	}

	/** Lets the app run for a second, for replies that should not come. */
	private static void settle() {
		// Waits by the clock rather than for pending work, so an unwanted late answer that would
		// add rows has a full second to show up before the count is checked.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end)
			idle();
	}

	/** Taps the date field and picks the date in its picker. */
	private void pick(FragmentPaymentHistory history, int field, LocalDate date) {
		click(history.getView().findViewById(field));
		DatePickerDialog picker = (DatePickerDialog) waitForDialog();
		// DatePickerDialog counts months from 0 and LocalDate from 1, so May (5) is passed as 4.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void listFilteredByBothDatesAndViewAllListsAllAgain() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		FragmentPaymentHistory history = openHistory();
		waitFor("the transactions", () -> rows() >= 4);
		// The count once loaded is kept as the unfiltered baseline for the checks below.
		int all = rows();
		assertTrue(row(0), row(0).contains("Credits"));
		// the list asks for its next page once it shows the first; that request reads the dates when it runs
		waitForRequests();

		LocalDate tenDaysAgo = LocalDate.now().minusDays(10);
		pick(history, R.id.from_edit_text, tenDaysAgo);
		// With only the from date picked the list keeps its full count: the filter applies only
		// once both dates are set.
		assertEquals("one date filters nothing", all, rows());
		pick(history, R.id.to_edit_text, tenDaysAgo);
		// The same day as both bounds leaves one transaction, a 160-credit purchase, whose row
		// text begins with the amount, the unit and the description on separate lines.
		waitFor("only the purchase of ten days ago", () -> rows() == 1);
		assertTrue(row(0), row(0).startsWith("160\nCredits\nPurchase of 160 credits\n"));

		click(history.getView().findViewById(R.id.view_all_button));
		waitFor("all transactions again", () -> rows() == all);
		// View all also empties the from field, so the next pick starts a new range.
		assertEquals("", ((TextView) history.getView().findViewById(R.id.from_edit_text)).getText().toString());
		settle();
		// After the wait the count still equals the baseline: the full list was not added twice.
		assertEquals("listed once", all, rows());

		synchronized (server) { // the server holds its answers: the whole list is still coming when both dates are picked again
			click(history.getView().findViewById(R.id.view_all_button));
			pick(history, R.id.from_edit_text, tenDaysAgo);
			pick(history, R.id.to_edit_text, tenDaysAgo);
		}
		// When the lock is released the held answers arrive; the filtered result must be what
		// stays, not the earlier unfiltered list.
		waitForRequests();
		assertEquals("only the purchase of ten days ago", 1, rows());
	}

	@Test
	public void pagingStopsAtTheLastPageAndGoesOnAfterAnEmptyRangeAndViewAll() throws Exception {
		// startAsNewMan returns the session id that the purchases below are made with.
		String sid = startAsNewMan(0);
		// The finally block resets acceptPayments even if a purchase throws, so the next test
		// meets a server that refuses payments again.
		server.acceptPayments = true;
		try {
			BHClient client = new BHClient(RuntimeEnvironment.getApplication());
			// Each purchase has its own product id and token, so there are 55 distinct
			// transactions with different descriptions.
			for (int n = 1; n <= 55; n++)
				client.verifyPurchase(sid, "{\"productId\":\"credits_" + n + "\",\"purchaseToken\":\"" + sid + "-" + n + "\"}", "");
		} finally {
			server.acceptPayments = false;
		}
		FragmentPaymentHistory history = openHistory();
		// 55 transactions come as a first page of 50 and, after scrolling to its end, 5 more.
		waitFor("the first page", () -> rows() == 50);
		row(49);
		waitFor("the second page", () -> rows() == 55);
		// The pause and resume must not reload or repeat rows; the count of 55 and the 55 distinct
		// descriptions below check that.
		controller.pause().resume(); // the user leaves the app briefly
		row(54);
		settle();
		assertEquals(55, rows());
		Set<String> seen = new HashSet<>();
		for (int k = 0; k < rows(); k++)
			seen.add(row(k).split("\n")[2]);
		assertEquals(55, seen.size());

		// A range long past matches none of the purchases, which were all made during this test.
		pick(history, R.id.from_edit_text, LocalDate.of(2001, 1, 1));
		pick(history, R.id.to_edit_text, LocalDate.of(2001, 1, 2));
		waitForRequests();
		assertEquals("nothing in that range", 0, rows());
		click(history.getView().findViewById(R.id.view_all_button));
		// After an empty result, view all starts paging again from the first page.
		waitFor("the first page again", () -> rows() == 50);
		row(49);
		waitFor("the second page again", () -> rows() == 55);

		LocalDate today = LocalDate.now();
		pick(history, R.id.from_edit_text, today);
		pick(history, R.id.to_edit_text, today);
		waitForRequests();
		// All 55 purchases are dated today, so the filtered list pages exactly as the full one
		// does.
		assertEquals("today's first page, the next one only on scrolling", 50, rows());
		row(49);
		waitFor("today's second page", () -> rows() == 55);
	}
}
