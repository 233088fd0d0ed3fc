package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivia.baseapp.views.PullToRefresh;
import com.zenlavan.fragments.FragmentLadies;

import org.junit.Test;

import java.lang.reflect.Method;

/** J4: the ladies list with paging and pull-to-refresh; the menu's Favorites. */
public class LadiesTest extends AppTestBase {

	/** 22 of the 24 seed ladies are online: a page of 20, then a short page of 2 that ends paging. */
	@Test
	public void listPagesOnLoadMoreRowReloadsOnPullAndFavoritesShowOnlyFavorites() throws Exception {
		String sid = startAsNewMan(0);
		ListView list = list(waitForScreen(FragmentLadies.class));
		waitFor("the first page", () -> list.getCount() == 21 && row(list, "Anna") != null);
		assertNull("the load-more row ends the first page", list.getAdapter().getItem(20));

		scrollToEnd(list);
		waitFor("the second page", () -> list.getCount() >= 22 && list.getAdapter().getItem(21) != null);
		assertEquals("a short page ends paging: no load-more row", 22, list.getCount());
		scrollToEnd(list);
		waitFor("the last lady shown", () -> row(list, "Andrea") != null);

		// marked on another device: the list shows it once pulled down
		server.favorites(sid).add("2002");
		list.setSelection(0);
		waitFor("the top of the list", () -> row(list, "Olga") != null);
		assertEquals(View.GONE, row(list, "Olga").findViewById(R.id.star).getVisibility());
		pull((PullToRefresh) list.getParent());
		waitFor("the star on the reloaded row", () -> row(list, "Olga") != null && row(list, "Olga").findViewById(R.id.star).getVisibility() == View.VISIBLE);
		assertEquals("the first page again, with its load-more row", 21, list.getCount());
		scrollToEnd(list);
		waitFor("the second page again", () -> list.getCount() == 22 && list.getAdapter().getItem(21) != null);

		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.menu_favorites));
		waitFor("the favorites", () -> screen() instanceof FragmentLadies && list((FragmentLadies) screen()) != list
				&& list((FragmentLadies) screen()).getCount() == 1 && row(list((FragmentLadies) screen()), "Olga") != null);

		// emptied, then filled on another device: pulled down, the list says it is empty only while it is
		ListView favorites = list((FragmentLadies) screen());
		View empty = screen().getView().findViewById(R.id.empty);
		server.favorites(sid).clear();
		pull((PullToRefresh) favorites.getParent());
		waitFor("the empty text", () -> favorites.getCount() == 0 && empty.getVisibility() == View.VISIBLE);
		for (int id = 2001; id <= 2024; id++)
			server.favorites(sid).add(String.valueOf(id));
		pull((PullToRefresh) favorites.getParent());
		waitFor("a page of favorites", () -> favorites.getCount() >= 21 && row(favorites, "Anna") != null);
		assertEquals("no empty text over the rows", View.GONE, empty.getVisibility());
	}

	private static ListView list(FragmentLadies ladies) {
		return ((PullToRefresh) ladies.getView().findViewById(R.id.list)).getListView();
	}

	/** The shown row of the lady with this name, or null. */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView n = list.getChildAt(i).findViewById(R.id.name);
			if (n != null && n.getText().toString().equals(name))
				return list.getChildAt(i);
		}
		return null;
	}

	private static void scrollToEnd(ListView list) {
		while (list.getLastVisiblePosition() < list.getCount() - 1)
			list.scrollListBy(list.getHeight() / 2);
	}

	/**
	 * A finger drags the list down from its top and lets go. The spinner then runs to its place and tells the
	 * listener at the end of its animation, which a draw pass ends; Robolectric draws nothing, so the test ends it.
	 */
	private static void pull(ViewGroup view) throws ReflectiveOperationException {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 60 * i, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 600, 0));
		idle();
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		for (int i = 0; i < view.getChildCount(); i++)
			if (!(view.getChildAt(i) instanceof ListView))
				animationEnd.invoke(view.getChildAt(i));
		idle();
	}
}
