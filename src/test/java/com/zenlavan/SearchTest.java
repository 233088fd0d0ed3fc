/*
 * Checks search, both through the search screen and directly against the server's filters. The UI
 * tests open search from the menu, pick entries from AlertDialog lists, and compare the names on
 * the ladies screen with those that an unfiltered listLadies call yields once the test applies the
 * same conditions itself. The picker test skips the UI: for each value of every picker's resource
 * arrays it queries the server with a LadiesFilter and compares the ids with those whose full
 * profile shows the matching label, then does the same for age, height and weight ranges. names
 * returns null until the list is complete, so waitFor keeps polling while a load-more row shows.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torrivia.baseapp.views.PullToRefresh;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentSearch;
import com.zenlavan.model.LadiesFilter;
import com.zenlavan.model.Lady;
import com.zenlavan.model.LadyFullProfile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

/** J5: search with filters, and by a lady's id. */
public class SearchTest extends AppTestBase {

	@Test
	public void filtersListOnlyMatchingLadiesAndAnIdFindsThatLady() throws Exception {
		String sid = startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		openSearch();
		choose(R.id.age_button, "31 - 40");
		choose(R.id.country_button, "Ukraine");
		click(screen().getView().findViewById(R.id.online));
		click(screen().getView().findViewById(R.id.search));
		List<String> expected = new ArrayList<>();
		// The expected names come from the unfiltered list, checked here for online, a residence
		// ending in ", Ukraine" and an age of 31 to 40 inclusive.
		for (Lady l : new BHClient(activity).listLadies(sid, null, 0, 100, null, null))
			if (l.isOnline() && l.getResidence().endsWith(", Ukraine") && Integer.parseInt(l.getAge()) >= 31 && Integer.parseInt(l.getAge()) <= 40)
				expected.add(l.getName());
		// List equality also compares order, so the screen must list the matches in the server's
		// order.
		waitFor("the online Ukrainian ladies of 31 to 40 " + expected, () -> expected.equals(names()));

		// the id alone counts, even with "online" ticked: she is offline
		openSearch();
		click(screen().getView().findViewById(R.id.online));
		EditText id = screen().getView().findViewById(R.id.lady_id);
		type(id, "2012");
		// The keyboard's search action submits the search without the search button.
		id.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the lady of that id", () -> List.of("Valentina").equals(names()));
	}

	/** In the app the busy indicator goes as soon as any other request ends, so a user can pick before the server's countries come. */
	@Test
	public void aCountryPickedBeforeTheServersCountriesComeStaysPicked() throws Exception {
		String sid = startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		synchronized (server) { // the server answers only after the pick
			click(part(R.id.header, R.id.menu));
			click(part(R.id.menu, R.id.search));
			waitForScreen(FragmentSearch.class);
			choose(R.id.country_button, "Ukraine");
		}
		// Once the lock is released the countries arrive, and the country picked before them must
		// still be chosen.
		waitForRequests();
		click(screen().getView().findViewById(R.id.search));
		List<String> expected = new ArrayList<>();
		for (Lady l : new BHClient(activity).listLadies(sid, null, 0, 100, null, null))
			if (l.getResidence().endsWith(", Ukraine"))
				expected.add(l.getName());
		waitFor("the Ukrainian ladies " + expected, () -> expected.equals(names()));
	}

	@Test
	public void searchMatchingNobodyTellsNoLadiesFound() {
		startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		openSearch();
		// Id 1 matches no lady, so the search result is empty.
		type(screen().getView().findViewById(R.id.lady_id), "1");
		click(screen().getView().findViewById(R.id.search));
		// The screen can be a FragmentLadies before its view exists, hence the null check before
		// looking up the empty view.
		waitFor("the empty-list text", () -> screen() instanceof FragmentLadies && screen().getView() != null
				&& screen().getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(0, list().getCount());
		assertTrue(screenText().contains("No ladies found"));
	}

	/** Each choice of every picker, sent as FragmentSearch sends it, lists exactly the ladies whose profile shows that label. */
	@Test
	public void everyPickerChoiceListsTheLadiesWhoseProfileShowsIt() throws Exception {
		String sid = startAsNewMan(0);
		BHClient client = new BHClient(activity);
		// A LinkedHashMap keeps the server's order, so the ids built from it match the order
		// listLadies returns for a filter.
		Map<String, LadyFullProfile> all = new LinkedHashMap<>();
		for (Lady l : client.listLadies(sid, null, 0, 100, null, null))
			all.put(l.getId(), client.getLadyFullProfile(sid, l.getId()));
		check(client, sid, all, R.array.ladies_hair_color_values, R.array.ladies_hair_color_labels, LadiesFilter::setHairColor, LadyFullProfile::getHairColor);
		check(client, sid, all, R.array.ladies_eyes_color_values, R.array.ladies_eyes_color_labels, LadiesFilter::setEyesColor, LadyFullProfile::getEyesColor);
		check(client, sid, all, R.array.ladies_smoking_values, R.array.ladies_smoking_labels, LadiesFilter::setSmoking, LadyFullProfile::getSmoking);
		check(client, sid, all, R.array.ladies_drinking_values, R.array.ladies_drinking_labels, LadiesFilter::setDrinking, LadyFullProfile::getDrinking);
		check(client, sid, all, R.array.ladies_education_values, R.array.ladies_education_labels, LadiesFilter::setEducation, LadyFullProfile::getEducation);
		check(client, sid, all, R.array.ladies_marital_status_values, R.array.ladies_marital_status_labels, LadiesFilter::setMaritalStatus, LadyFullProfile::getMaritalStatus);
		check(client, sid, all, R.array.ladies_english_values, R.array.ladies_english_labels, LadiesFilter::setEnglish, LadyFullProfile::getEnglish);
		// The children picker has two labels, so each profile's value is reduced to "No children"
		// or "Has children" before it is compared.
		check(client, sid, all, R.array.ladies_children_values, R.array.ladies_children_labels, LadiesFilter::setChildren,
				p -> p.getChildren().equals("No children") ? "No children" : "Has children");
		check(client, sid, all, R.array.ladies_plans_children_values, R.array.ladies_plans_children_labels, LadiesFilter::setPlansChildren, LadyFullProfile::getPlansChildren);
		check(client, sid, all, R.array.ladies_religion_values, R.array.ladies_religion_labels, LadiesFilter::setReligion, LadyFullProfile::getReligion);
		check(client, sid, all, R.array.ladies_zodiac_values, R.array.ladies_zodiac_labels, LadiesFilter::setZodiac, LadyFullProfile::getZodiac);

		LadiesFilter ranges = new LadiesFilter();
		ranges.setAgeFrom(26);
		ranges.setAgeTo(40);
		ranges.setHeightFrom(160);
		ranges.setHeightTo(170);
		ranges.setWeightFrom(50);
		ranges.setWeightTo(55);
		// All bounds are inclusive: a height of 160 or 170 counts, 171 does not.
		assertEquals(ids(all, p -> in(p.getAge(), 26, 40) && in(p.getHeight(), 160, 170) && in(p.getWeight(), 50, 55)),
				ids(client.listLadies(sid, ranges, 0, 100, null, null)));
	}

	private void check(BHClient client, String sid, Map<String, LadyFullProfile> all, int values, int labels,
			BiConsumer<LadiesFilter, Integer> set, Function<LadyFullProfile, String> shown) throws Exception {
		Resources res = activity.getResources();
		int found = 0;
		// Item 0 of each value array is never sent; the sum checked after the loop therefore
		// expects every lady to fall under exactly one of the remaining labels.
		for (int i = 1; i < res.getStringArray(values).length; i++) {
			String label = res.getStringArray(labels)[i];
			LadiesFilter filter = new LadiesFilter();
			// The value strings are parsed to Integer, the type the filter setters take.
			set.accept(filter, Integer.valueOf(res.getStringArray(values)[i]));
			List<String> listed = ids(client.listLadies(sid, filter, 0, 100, null, null));
			assertEquals(label, ids(all, p -> label.equals(shown.apply(p))), listed);
			found += listed.size();
		}
		// A lady listed under two labels, or under none, changes the sum: labels listing 4, 5 and
		// 3 ladies pass only if there are 12 ladies in all.
		assertEquals("every lady under one " + res.getResourceEntryName(labels), all.size(), found);
	}

	private static List<String> ids(Map<String, LadyFullProfile> all, Predicate<LadyFullProfile> match) {
		List<String> ids = new ArrayList<>();
		// forEach on the LinkedHashMap visits entries in insertion order, keeping the ids in the
		// server's order.
		all.forEach((id, p) -> { if (match.test(p)) ids.add(id); });
		return ids;
	}

	private static List<String> ids(List<Lady> ladies) {
		List<String> ids = new ArrayList<>();
		for (Lady l : ladies) ids.add(l.getId());
		return ids;
	}

	private static boolean in(String value, int from, int to) {
		// Throws NumberFormatException if a profile value is not a plain integer.
		return Integer.parseInt(value) >= from && Integer.parseInt(value) <= to;
	}

	/** Menu, search icon; waits until the server's countries and cities are in the pickers. */
	private void openSearch() {
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.search));
		waitForScreen(FragmentSearch.class);
		// A hidden progress view is taken as the sign that the countries and cities have loaded.
		waitFor("the countries", () -> activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
	}

	/** Taps the picker and the item with this text in its list. */
	private void choose(int button, String item) {
		click(screen().getView().findViewById(button));
		ListView items = ((AlertDialog) waitForDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// The item is matched with equals on the adapter's item, so it must equal the text
			// exactly; the first match is clicked.
			if (item.equals(items.getItemAtPosition(i))) {
				// A null view is allowed here, and the item click listener still gets position i.
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// With no matching item the test fails at once instead of going on without the choice.
		fail("no " + item + " to choose");
	}

	private ListView list() {
		return ((PullToRefresh) screen().getView().findViewById(R.id.list)).getListView();
	}

	/** The names of the listed ladies; null while a load-more row shows. */
	private List<String> names() {
		// Null also before the ladies screen and its view are shown, so waitFor keeps polling.
		if (!(screen() instanceof FragmentLadies) || screen().getView() == null)
			return null;
		List<String> names = new ArrayList<>();
		ListView list = list();
		for (int i = 0; i < list.getCount(); i++) {
			// A null item is the load-more row; returning null keeps the expected list from
			// matching until loading ends.
			if (list.getItemAtPosition(i) == null)
				return null;
			names.add(((Lady) list.getItemAtPosition(i)).getName());
		}
		return names;
	}
}
