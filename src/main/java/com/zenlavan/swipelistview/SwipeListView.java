package com.zenlavan.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zenlavan.R;

/**
 * ListView whose rows open with a horizontal swipe: the row's front view (id front) slides aside
 * and shows the back view beneath it (the delete and cancel buttons of item_swipe_letter). One row
 * is open at a time; a row scrolled out of sight closes.
 */
public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private static final long ANIMATION_MS = 200;

	private final int touchSlop;
	private int swipeMode = SWIPE_MODE_BOTH;

	private View openedFront;
	private int openedPosition = INVALID_POSITION;

	/** The swipe being tracked. */
	private View downFront;
	private int downPosition;
	private float downX;
	private float downY;
	private float startTranslation;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				View front = view.findViewById(R.id.front);
				if (front != null) {
					front.setTranslationX(0);
					if (front == openedFront) {
						forgetOpened();
					}
				}
			}
		});
	}

	/** SWIPE_MODE_NONE turns swiping off and closes the open row. */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode == SWIPE_MODE_DEFAULT ? SWIPE_MODE_BOTH : swipeMode;
		if (!isSwipeEnabled()) {
			clear();
		}
	}

	public boolean isSwipeEnabled() {
		return swipeMode != SWIPE_MODE_NONE;
	}

	/** Closes the row at position if it is the open one. */
	public void closeOpenedItem(int position) {
		if (position == openedPosition) {
			openedFront.animate().translationX(0).setDuration(ANIMATION_MS);
			forgetOpened();
		}
	}

	/** Closes the open row at once. */
	public void clear() {
		if (openedFront != null) {
			openedFront.animate().cancel();
			openedFront.setTranslationX(0);
		}
		forgetOpened();
	}

	/** Closes every visible row, for rows rebound to other items after the adapter changed. */
	public void resetItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.front);
			if (front != null && front != openedFront) {
				front.animate().cancel();
				front.setTranslationX(0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** True while the event belongs to a swipe. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				swiping = false;
				downFront = null;
				downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (isSwipeEnabled() && downPosition != INVALID_POSITION) {
					downFront = getChildAt(downPosition - getFirstVisiblePosition()).findViewById(R.id.front);
				}
				if (downFront != null) {
					downX = ev.getRawX();
					downY = ev.getRawY();
					startTranslation = downFront.getTranslationX();
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (downFront == null) {
					return false;
				}
				float dx = ev.getRawX() - downX;
				if (!swiping) {
					if (Math.abs(dx) <= touchSlop || Math.abs(dx) < Math.abs(ev.getRawY() - downY)) {
						return false;
					}
					swiping = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					// the list's own tap and scroll tracking ends here
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					if (openedFront != null && openedFront != downFront) {
						closeOpenedItem(openedPosition);
					}
				}
				downFront.setTranslationX(allowed(startTranslation + dx, downFront.getWidth()));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!swiping) {
					downFront = null;
					return false;
				}
				swiping = false;
				settle(downFront, downPosition);
				downFront = null;
				return true;
			default:
				return swiping;
		}
	}

	/** Limits an offset to the directions the swipe mode allows. */
	private float allowed(float x, int width) {
		float min = swipeMode == SWIPE_MODE_RIGHT ? 0 : -width;
		float max = swipeMode == SWIPE_MODE_LEFT ? 0 : width;
		return Math.max(min, Math.min(max, x));
	}

	/** A row moved over a third of its width opens fully to that side; otherwise it closes. */
	private void settle(View front, int position) {
		float x = front.getTranslationX();
		if (Math.abs(x) > front.getWidth() / 3f) {
			front.animate().translationX(Math.signum(x) * front.getWidth()).setDuration(ANIMATION_MS);
			openedFront = front;
			openedPosition = position;
		} else {
			front.animate().translationX(0).setDuration(ANIMATION_MS);
			if (front == openedFront) {
				forgetOpened();
			}
		}
	}

	private void forgetOpened() {
		openedFront = null;
		openedPosition = INVALID_POSITION;
	}
}
