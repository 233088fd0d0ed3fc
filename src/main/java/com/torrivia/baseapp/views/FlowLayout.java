/*
 * Places children left to right in rows, starting a new row when the next child would overflow the
 * width or is MATCH_PARENT. onMeasure walks the children to find the widest row and the total
 * height of all rows. onLayout repeats the same wrapping rule with the measured sizes and the
 * actual width, so placement matches the measured size. Children need MarginLayoutParams, which
 * the generate methods supply.
 */
package com.torrivia.baseapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Раскладывает дочерние элементы слева направо с переносом на новую строку, когда ширины не
 * хватает. Элемент с шириной MATCH_PARENT занимает всю строку. Учитываются отступы (margins).
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so no child wraps and everything stays on
		// one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int margins = lp.leftMargin + lp.rightMargin;
			// A fixed width is used exactly. MATCH_PARENT gets exactly the free width minus
			// margins, and WRAP_CONTENT gets at most that. Example: width 300 with padding 10 on
			// each side gives maxWidth 280; with margins of 8 a MATCH_PARENT child measures
			// exactly 272.
			int childWidthSpec;
			if (widthMode == MeasureSpec.UNSPECIFIED)
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			else if (lp.width >= 0)
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			else
				childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth - margins),
						lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			// Rows stack without a height limit, so each child gets its own or wrapped height,
			// unconstrained by the parent's height.
			child.measure(childWidthSpec, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					0, lp.height));
			int w = child.getMeasuredWidth() + margins;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test puts an overwide first child on its own row without an empty row
			// before it. Example: maxWidth 280, x 200, w 100: 300 > 280, so a new row starts at y
			// += lineHeight.
			if (x > 0 && (x + w > maxWidth || lp.width == LayoutParams.MATCH_PARENT)) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, x);
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		// Height is the rows already closed plus the height of the last open row.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This must equal maxWidth from onMeasure, or rows would wrap differently from how they
		// were measured.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && (x + w > maxWidth || lp.width == LayoutParams.MATCH_PARENT)) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			// Margins shift only the child's position; the child keeps its measured size.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Existing margins survive the conversion when p already has them; otherwise only width
		// and height are copied.
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}
}
