/*
 * Adds vertical gaps between RecyclerView items: each item except the first gets `space` pixels
 * above it, and the last item also gets `space` below it, so there is no gap before the first row
 * but there is one after the last.
 */
package com.zenlavan.adapters.dividers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecorationVertical extends RecyclerView.ItemDecoration
{
    private int space;

    public DividerItemDecorationVertical(int space) 
    {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) 
    {
        super.getItemOffsets(outRect, view, parent, state);
        int count = state.getItemCount();
        int currPosition = parent.getChildAdapterPosition(view);

        //apply vertical padding
        outRect.top = space; 
        if(currPosition == 0)
        {
            //prevent top padding on the first item
            outRect.top = 0;
        }

        // The count comes from the RecyclerView state, so with a single item, position 0 is both
        // first and last: its top stays 0 and its bottom gets `space`.
        if(currPosition == count - 1 )
        {
            //add bottom padding to last item
            outRect.bottom = space;
        }
    }
}
