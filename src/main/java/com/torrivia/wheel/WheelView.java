package com.torrivia.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.torrivia.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Колесо выбора: показывает текущий элемент адаптера и соседние, элемент меняется вертикальным
 * перетаскиванием или броском (fling) и встаёт по центру. Смена текущего элемента (в том числе
 * через {@link #setCurrentItem(int)}) сообщается слушателям.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	/**
	 * Сдвиг при перетаскивании, px; положительный - к предыдущим элементам
	 */
	private float offset = 0;
	private final GestureDetector gestures;
	private final Scroller scroller;
	private int lastFlingY;

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				snap();
				return;
			}
			int dy = scroller.getCurrY() - lastFlingY;
			lastFlingY = scroller.getCurrY();
			scrollItems(dy);
			if ((dy > 0 && currentItem <= 0) || (dy < 0 && currentItem >= adapter.getItemsCount() - 1))
				scroller.forceFinished(true); // an end of the list was reached
			post(this);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		textPaint.setColor(a.getColor(0, Color.BLACK));
		a.recycle();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		linePaint.setColor(Color.GRAY);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(flingStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollItems(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(flingStep);
				return true;
			}
		});
	}

	/**
	 * Текущий элемент не меняется.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Индекс вне адаптера игнорируется.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void scrollItems(float dy) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		offset += dy;
		while (offset > itemHeight / 2f && currentItem > 0) {
			offset -= itemHeight;
			setCurrentItem(Math.min(currentItem, count) - 1);
		}
		while (offset < -itemHeight / 2f && currentItem < count - 1) {
			offset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		// the wheel stops at its first and last item
		if ((currentItem <= 0 && offset > 0) || (currentItem >= count - 1 && offset < 0))
			offset = 0;
		invalidate();
	}

	private void snap() {
		offset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null)
			return false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
			snap();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++)
			textWidth = Math.max(textWidth, textPaint.measureText(adapter.getItemText(i).toString()));
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null)
			return;
		int half = VISIBLE_ITEMS / 2 + 1;
		float textShift = -(textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			CharSequence text = adapter.getItemText(currentItem + i);
			if (text == null)
				continue;
			float y = centerY + i * itemHeight + offset;
			// items fade with their distance from the centre
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
			textPaint.setAlpha((int) (255 * (1f - 0.75f * distance)));
			canvas.drawText(text, 0, text.length(), centerX, y + textShift, textPaint);
		}
	}
}
