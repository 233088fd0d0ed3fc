/*
 * Exercises the help screens reached from the header menu or from registration. These are the FAQ
 * with its collapsible questions and in-answer links, the anti-scam policy with its claim form
 * sent to the server, and the paged testimonials list with a full-story view. Each test opens a
 * screen and drives it with clicks, typed text, a date dialog and a picked file, then checks
 * visibility, toasts and the claims the server recorded. Helpers open menu items, read a
 * TextView's text and tap a ClickableSpan by its label.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenlavan.adapters.TestimonalsAdapter;
import com.zenlavan.fragments.FragmentAntiScamPolicy;
import com.zenlavan.fragments.FragmentFAQ;
import com.zenlavan.fragments.FragmentFullTestimonal;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentMyProfile;
import com.zenlavan.fragments.FragmentRegister;
import com.zenlavan.fragments.FragmentTestimonals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J19: FAQ, anti-scam policy and claim, testimonials. */
public class FaqAntiScamTestimonialsTest extends AppTestBase {

	@Test
	public void faqFromMenuOpensAndClosesAnswers() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		openFromMenu(R.id.menu_faq);
		View faq = waitForScreen(FragmentFAQ.class).getView();
		// The answer view is fetched before any clicking, so the same instance can be checked as
		// it toggles.
		View answer = faq.findViewById(R.id.holder_1_3_content);
		assertEquals(View.GONE, faq.findViewById(R.id.holder_1_content).getVisibility());
		click(faq.findViewById(R.id.holder_1));
		assertTrue(screenText().contains("How can I add photos to my profile?"));
		click(faq.findViewById(R.id.holder_1_3));
		assertEquals(View.VISIBLE, answer.getVisibility());
		// A second tap on the same question collapses its answer again.
		click(faq.findViewById(R.id.holder_1_3));
		assertEquals(View.GONE, answer.getVisibility());
		click(faq.findViewById(R.id.holder_1_5));
		assertTrue(text(faq, R.id.tv_1_5).contains("please press the Save button to save the information."));

		// From the in-app menu the "Edit my profile" link leads to the profile screen; from
		// registration the same link returns to the register overlay, as the next test checks.
		click(faq.findViewById(R.id.holder_1_3));
		clickLink(faq.findViewById(R.id.tv_1_3), "Edit my profile");
		waitForScreen(FragmentMyProfile.class);
	}

	@Test
	public void faqFromRegistrationLeadsBackToIt() {
		// With no login the register overlay is shown, so the FAQ opens as an overlay on top of it
		// rather than as a screen.
		startApp(null, null);
		click(waitForOverlay(FragmentRegister.class).getView().findViewById(R.id.bt_faq));
		View faq = waitForOverlay(FragmentFAQ.class).getView();
		click(faq.findViewById(R.id.holder_1));
		click(faq.findViewById(R.id.holder_1_3));
		clickLink(faq.findViewById(R.id.tv_1_3), "Edit my profile");
		waitForOverlay(FragmentRegister.class);
	}

	@Test
	public void antiScamPolicyAndClaimWithFile() throws Exception {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		openFromMenu(R.id.menu_anti_scam);
		View page = waitForScreen(FragmentAntiScamPolicy.class).getView();
		View form = page.findViewById(R.id.form_holder);
		assertTrue(((TextView) page.findViewById(R.id.policy_text)).getText().length() > 0);
		assertEquals(View.GONE, form.getVisibility());
		click(page.findViewById(R.id.tab_form));
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.policy_holder).getVisibility());
		// The email field is filled from the profile only after loading, so the test waits until
		// it equals the seed login.
		waitFor("the email from the profile", () -> text(page, R.id.et_email).equals(SEED_LOGIN));

		type(page.findViewById(R.id.et_phone), "+1 555 0100");
		type(page.findViewById(R.id.et_message), "She asked me for money for a visa");
		click(page.findViewById(R.id.iv_calendar));
		DatePickerDialog picker = (DatePickerDialog) waitForDialog();
		// DatePickerDialog months are zero-based; whatever text the screen writes after OK is
		// captured below and later compared with the claim's date field.
		picker.updateDate(2024, 2, 15);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		String date = text(page, R.id.et_date);
		// Choosing the named file should add exactly one row to the attachments list.
		pickFile(page.findViewById(R.id.btn_select_file), "letter.png");
		assertEquals(1, ((RecyclerView) page.findViewById(R.id.rv_attachments)).getAdapter().getItemCount());
		click(page.findViewById(R.id.btn_submit));

		// The confirmation is a dialog whose text is searched through its decor view, and
		// waitForDialog is called again on each poll in case the dialog appears late.
		waitFor("the thank-you", () -> visibleText(waitForDialog().getWindow().getDecorView()).contains("Your claim has been sent"));
		// Finds the claim by its message text rather than by its position in the list; if nothing
		// matches, the test fails with AssertionError.
		JsonObject claim = server.claims.stream().filter(c -> c.get("message").getAsString().equals("She asked me for money for a visa"))
				.findFirst().orElseThrow(AssertionError::new);
		assertEquals(SEED_LOGIN, claim.get("email").getAsString());
		assertEquals("+1 555 0100", claim.get("phonenumber").getAsString());
		assertEquals(date, claim.get("date").getAsString());
		assertEquals(1, claim.getAsJsonArray("files").size());
		// After a successful send the form resets: the message is empty, the date field is back to
		// its hint text, and there are no attachments.
		assertEquals("", text(page, R.id.et_message));
		assertEquals("Date of incident", text(page, R.id.et_date));
		assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_attachments)).getAdapter().getItemCount());
	}

	@Test
	public void claimWithoutDateIsNotSent() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		// Opens the policy screen through the activity instead of through the menu.
		activity.showAntiScam();
		View page = waitForScreen(FragmentAntiScamPolicy.class).getView();
		click(page.findViewById(R.id.tab_form));
		// Email, phone and message are all filled in, so the missing date alone must block
		// sending.
		type(page.findViewById(R.id.et_email), SEED_LOGIN);
		type(page.findViewById(R.id.et_phone), "+1 555 0100");
		type(page.findViewById(R.id.et_message), "No date given");
		// The claim count is sampled before submit, so an unchanged count afterwards proves that
		// nothing was sent.
		int before = server.claims.size();
		click(page.findViewById(R.id.btn_submit));
		assertEquals("Please, fill in all fields", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.claims.size());
		// The typed message is still there, so a refused submit does not clear the form.
		assertEquals("No date given", text(page, R.id.et_message));
	}

	@Test
	public void testimonialsPageByPageAndOneInFull() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		openFromMenu(R.id.menu_testimonals);
		View page = waitForScreen(FragmentTestimonals.class).getView();
		RecyclerView list = page.findViewById(R.id.rv_testimonals);
		// The first page holds 10 testimonials; both the adapter count and the laid-out children
		// must reach 10.
		waitFor("the first page", () -> list.getAdapter().getItemCount() == 10 && list.getChildCount() == 10);
		assertTrue(screenText().contains("Michael and Anna"));
		NestedScrollView scroll = page.findViewById(R.id.scroll_view);
		// Scrolling the NestedScrollView to the full height of its content triggers loading of the
		// next page, which brings the total to 12.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
		waitFor("its cards", () -> screenText().contains("George"));

		// The first card's Read more button opens the full story as an overlay, and its WebView
		// receives the story through loadDataWithBaseURL.
		click(list.getChildAt(0).findViewById(R.id.btn_more));
		FragmentFullTestimonal full = waitForOverlay(FragmentFullTestimonal.class);
		waitFor("the story", () -> text(full.getView(), R.id.tv_title).equals("Michael and Anna"));
		assertTrue(shadowOf((WebView) full.getView().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
				.contains("now we are married"));
	}

	/** A card bound again to another testimonial, as the list does when it reuses one, offers "Read more" for a long story. */
	@Test
	public void reusedCardOffersReadMoreForALongStory() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		openFromMenu(R.id.menu_testimonals);
		RecyclerView list = waitForScreen(FragmentTestimonals.class).getView().findViewById(R.id.rv_testimonals);
		waitFor("the first page", () -> list.getChildCount() == 10);
		// Position 1 holds a short story, so its card starts without the Read more button.
		TestimonalsAdapter.ViewHolder card = (TestimonalsAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
		assertEquals("David's short story", View.GONE, card.itemView.findViewById(R.id.btn_more).getVisibility());
		((TestimonalsAdapter) list.getAdapter()).bindViewHolder(card, 0);
		assertEquals("Michael and Anna's long one", View.VISIBLE, card.itemView.findViewById(R.id.btn_more).getVisibility());
	}

	private void openFromMenu(int item) {
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, item));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the link with this text in the view. */
	private static void clickLink(TextView view, String label) {
		Spanned text = (Spanned) view.getText();
		// Walks every ClickableSpan in the text and compares the substring it covers with the
		// label. The first match is clicked, idle drains the main looper so any navigation it
		// starts completes, and the method returns. Text that is not Spanned throws
		// ClassCastException at the cast above.
		for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class))
			if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(label)) {
				link.onClick(view);
				idle();
				return;
			}
		// Reached only when no span's text equals the label.
		fail("no link " + label);
	}
}
