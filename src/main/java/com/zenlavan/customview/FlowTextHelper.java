/*
 * Splits text so that its first part sits beside a view in a ConstraintLayout and the rest
 * continues below it. tryFlowTextForConstraint estimates from the view's measured height how many
 * lines fit, then splits the text between msgFlow and msgRest after msgFlow's first layout.
 * MyLeadingMarginSpan2 is a span that indents the first lines by a margin; on newer Android
 * versions it tracks which line it is on through draw calls.
 */
package com.zenlavan.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class FlowTextHelper
{
    /**
     * A {@link LeadingMarginSpan} which makes the first N lines leave a margin
     * which is intended for a paragraph
     */
    public static class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2
    {

        /**
         * drawLeadingMargin sets this flag and getLeadingMargin clears it; a draw between two
         * margin queries means a new line has started.
         */
        private boolean wasDrawCalled = false;
        private int         margin;
        private int         lines;
        private int         drawLineCount = 0;

        public MyLeadingMarginSpan2(int lines, int margin)
        {
            this.margin = margin;
            this.lines = lines;
        }

        @Override
        public int getLeadingMargin(boolean first)
        {
            boolean isLeading;

            // From Lollipop on, the line index is counted from draw calls rather than taken from
            // `first`. A query with no draw before it resets the count to 0. With lines = 2,
            // counts 0, 1 and 2 get the margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (wasDrawCalled)
                    ++drawLineCount;
                else
                    drawLineCount = 0;
                wasDrawCalled = false;
                isLeading = drawLineCount <= lines;
            }
            else
            {
                isLeading = first;
            }

            return isLeading ? margin : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p,
                                      int x, int dir, int top, int baseline, int bottom,
                                      CharSequence text, int start, int end,
                                      boolean first, Layout layout)
        {
            wasDrawCalled = true;
        }

        @Override
        public int getLeadingMarginLineCount()
        {
            // The framework uses this count to decide for which lines `first` is true, which the
            // pre-Lollipop branch relies on.
            return lines;
        }
    }

    public static void tryFlowTextForConstraint(final String text,
                                                final View view,
                                                final TextView msgFlow, final TextView msgRest,
                                                Display display)
    {
        Point point = new Point();
        display.getSize(point);
        // The screen size is passed directly as measure specs, which encodes UNSPECIFIED mode, to
        // get the view's height before layout.
        view.measure(point.x, point.y);

        // The top margin is excluded and the result is clamped at 0; for example, a measured 300
        // px with a 40 px margin gives 260.
        int viewHeight = view.getMeasuredHeight()  - ((ConstraintLayout.LayoutParams)view.getLayoutParams()).topMargin;
        if (viewHeight < 0)
            viewHeight = 0;

        view.getMeasuredWidth();
        // For example, 260 / 40 = 6.5 floors to 6, and subtracting one gives 5 lines.
        final int lines = (int)Math.floor(viewHeight / msgFlow.getPaint().getTextSize()) - 1;
        msgFlow.setText(text);

        // once laid out, keep only the lines that fit next to the view and move the rest into msgRest
        msgFlow.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // If the laid-out text needs no more lines than the estimate, it all stays
                        // in msgFlow.
                        if(msgFlow.getLayout().getLineCount() <= lines)
                        {
                            msgFlow.setText(text);
                        }
                        else
                        {
                            // getLineEnd gives the offset where the next line starts, and stepping
                            // back one character moves that boundary character to msgRest. For
                            // example, if the last fitting line ends at 120, msgFlow gets
                            // characters 0 to 118 and msgRest starts at 119.
                            int lastFitting = msgFlow.getLayout().getLineEnd(lines - 1);
                            int end = lastFitting - 1;
                            if(end < 0)
                                end = 0;
                            msgFlow.setText(text.substring(0, end));
                            msgRest.setText(text.substring(end, text.length()));
                        }
                        // The listener is removed after the first pass so that the new layouts
                        // triggered by the setText calls above do not split the text again.
                        msgFlow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }
}
