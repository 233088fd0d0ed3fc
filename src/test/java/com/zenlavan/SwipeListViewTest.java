/*
 * Tests SwipeListView on its own in a bare Robolectric activity with three inflated letter rows,
 * checking each row's front view translation. drag sends a down, two moves and an up without
 * running the looper. swipe then idles the main looper for 500 ms so any animation finishes.
 * width, the first row's laid-out width, scales each drag and gives the expected open offsets.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenlavan.swipelistview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** SwipeListView with the letter rows (item_swipe_letter): opening, closing and resetting rows. */
@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {
	private SwipeListView list;
	/**
	 * Measured once in showList, after the first settle has laid the rows out.
	 */
	private int width;

	@Before
	public void showList() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		list = new SwipeListView(controller.get(), null);
		list.setAdapter(new ArrayAdapter<String>(controller.get(), 0, Arrays.asList("a", "b", "c")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The strings are never bound to the views, so only the adapter's count of three
				// rows matters.
				return convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.item_swipe_letter, parent, false);
			}
		});
		controller.get().setContentView(list);
		controller.start().resume().visible();
		settle();
		width = list.getChildAt(0).getWidth();
	}

	private static void settle() {
		// Runs the queued main-thread work and advances the looper clock 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private float front(int position) {
		return list.getChildAt(position).findViewById(R.id.front).getTranslationX();
	}

	/** A horizontal drag over the row by dx, without letting the animation run. */
	private void drag(int position, float dx) {
		View row = list.getChildAt(position);
		// Presses mid-row vertically and halfway across; the two moves split dx so the list sees
		// movement before the up.
		float x = width / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	private void swipe(int position, float dx) {
		drag(position, dx);
		settle();
	}

	@Test
	public void oneRowOpensAtATimeAndClosesOnRequest() {
		// Dragging 60% of the width to the left opens the row fully to -width, checked within half
		// a pixel.
		swipe(0, -width * 0.6f);
		assertEquals(-width, front(0), 0.5);
		// a short swipe snaps back; swiping another row closes the open one
		swipe(1, -width * 0.2f);
		assertEquals(0, front(1), 0.5);
		assertEquals(0, front(0), 0.5);
		// A drag to the right opens the row the other way, to +width.
		swipe(2, width * 0.6f);
		assertEquals(width, front(2), 0.5);

		// Row 0 is not open, so closing it leaves row 2 where it is.
		list.closeOpenedItem(0);
		settle();
		assertEquals(width, front(2), 0.5);
		list.closeOpenedItem(2);
		settle();
		assertEquals(0, front(2), 0.5);
	}

	@Test
	public void clearAndResetPutRowsBackAtOnce() {
		// as the letters panel does after a delete, while row 0 is opening and row 1 closing
		swipe(1, -width * 0.6f);
		drag(0, -width * 0.6f);
		list.clear();
		list.resetItems();
		// Checked before any settle, so clear and resetItems must put the fronts at 0 at once.
		assertEquals(0, front(0), 0.5);
		assertEquals(0, front(1), 0.5);
		settle();
		// Still 0 after settling, so no pending animation moves the rows back.
		assertEquals(0, front(0), 0.5);
		assertEquals(0, front(1), 0.5);

		list.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
		assertFalse(list.isSwipeEnabled());
		swipe(0, -width * 0.6f);
		// With swipe mode none, the same 60% drag leaves the row in place.
		assertEquals(0, front(0), 0.5);
	}
}
