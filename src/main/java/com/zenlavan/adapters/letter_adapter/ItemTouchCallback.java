/*
 * Turns a left or right swipe on a RecyclerView row into a delete request. The constructor allows
 * both horizontal swipe directions and no drag directions. onSwiped passes the row's adapter
 * position to the IDelete callback. getSwipeDirs turns swiping off for LetterAdapter loading rows.
 */
package com.zenlavan.adapters.letter_adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.SimpleCallback 
{
    public interface IDelete
    {
        void delete(int pos);
    }

    private IDelete deleteCallback;

    public ItemTouchCallback(IDelete deleteCallback)
    {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.deleteCallback = deleteCallback;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Rows are never reordered; drag is already disabled by the 0 drag flags passed to the
        // constructor.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        deleteCallback.delete(viewHolder.getAdapterPosition());
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        if (viewHolder.getItemViewType() == LetterAdapter.TYPE_LOADING)
        {
            // No swipe directions, so a loading row can never reach onSwiped and delete.
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }
}
