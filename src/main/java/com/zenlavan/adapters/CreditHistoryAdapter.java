package com.zenlavan.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavan.DateUtil;
import com.zenlavan.R;
import com.zenlavan.model.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows appear in the order transactions were added. The list starts empty, grows only through
 * addTransactions and empties through clearList.
 */
public class CreditHistoryAdapter extends RecyclerView.Adapter<CreditHistoryAdapter.ViewHolder> {
    private List<Transaction> transactions = new ArrayList<>();

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_history, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
     * the given position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Transaction transaction = transactions.get(position);
        // Removes everything from '<' through the next '>' so the description shows as plain text.
        // Example: "Bought <b>10</b> credits" becomes "Bought 10 credits". A '<' with no closing
        // '>' drops the rest, so "a<b" becomes "a". A lone '>' is kept, so "a>b" stays.
        String textNoHtmlTags = "";
        String descbef = transaction.getDescription();
        char[] desc = descbef.toCharArray();
        boolean append = true;
        // The order of the three checks matters. '<' turns appending off before the character is
        // added, and '>' turns it back on only after, so both brackets are dropped.
        for (int i = 0; i < descbef.length(); i++) {
            if (desc[i] == '<') {
                append = false;
            }
            if (append) {
                textNoHtmlTags += desc[i];
            }
            if (desc[i] == '>') {
                append = true;
            }
        }
        holder.tvDescription.setText(textNoHtmlTags);
        // Amount and label sit on two lines, e.g. "25\nCredits".
        holder.tvCreditsForTransaction.setText(transaction.getCredits().toString() + "\nCredits");
        // Positive amounts are light green; zero and negatives are dark blue. The test uses
        // intValue(), so a fractional amount below 1 counts as not positive.
        if (transaction.getCredits().intValue() > 0)
            holder.tvCreditsForTransaction.setTextColor(holder.tvCreditsForTransaction.getContext().getResources().getColor(R.color.light_green));
        else
            holder.tvCreditsForTransaction.setTextColor(holder.tvCreditsForTransaction.getContext().getResources().getColor(R.color.dark_blue));
        holder.tvDateTime.setText(DateUtil.getDateAndTime(transaction.getStamp().longValue()));
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        if (transactions == null) return 0;
        return transactions.size();
    }

    /**
     * Appends to the existing rows rather than replacing them, so a reload needs clearList first.
     * Only the elements are copied in; a null argument throws from addAll.
     */
    public void addTransactions(List<Transaction> transactions) {
        this.transactions.addAll(transactions);
        notifyDataSetChanged();
    }

    public void clearList() {
        transactions.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.credits_text_view)
        TextView tvCreditsForTransaction;

        @BindView(R.id.description_text_view)
        TextView tvDescription;

        @BindView(R.id.date_time_text_view)
        TextView tvDateTime;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
