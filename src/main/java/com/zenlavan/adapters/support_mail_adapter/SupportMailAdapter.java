/*
 * Lists support tickets in a RecyclerView. Each SupportTicket row shows the last message time,
 * sender, ticket number, creation time and category. setItems replaces the backing list and
 * refreshes every row; before the first call the list is empty. Tapping a row reports that
 * ticket's id through IOpenTicket.
 */
package com.zenlavan.adapters.support_mail_adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.model.SupportTicket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SupportMailAdapter extends RecyclerView.Adapter<SupportMailAdapter.SupportMailViewHolder>
{
    public interface IOpenTicket
    {
        void openTicket(long id);
    }

    private IOpenTicket openTicket;
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private List<SupportTicket> items = new ArrayList<>();

    public SupportMailAdapter(IOpenTicket openTicket)
    {
        this.openTicket = openTicket;
    }

    @Override
    public SupportMailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_ticket, viewGroup, false);
        return new SupportMailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SupportMailViewHolder holder, int position)
    {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void setItems(List<SupportTicket> items)
    {
        // Keeps the caller's list rather than copying it; notifyDataSetChanged then rebinds all
        // visible rows.
        this.items = items;
        notifyDataSetChanged();
    }

    class SupportMailViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvDate;
        TextView tvFrom;
        TextView tvTicketId;
        TextView tvCreationDate;
        TextView tvCategory;

        public SupportMailViewHolder(View itemView)
        {
            super(itemView);

            this.tvDate = itemView.findViewById(R.id.tv_date);
            this.tvFrom = itemView.findViewById(R.id.tv_from);
            this.tvTicketId = itemView.findViewById(R.id.tv_ticket_id);
            this.tvCreationDate = itemView.findViewById(R.id.tv_creation_date);
            this.tvCategory = itemView.findViewById(R.id.tv_category);
        }

        void bind(final SupportTicket item)
        {
            tvDate.setText(getDate(item.getStampLastMessage()));
            tvFrom.setText("From: " + item.getUserName());
            tvTicketId.setText("Ticket #" + item.getTicketId());
            tvCreationDate.setText("Created: " + getDate(item.getStamp()));
            tvCategory.setText(item.getCategory());

            // The listener is set again on each bind, so a recycled row opens the ticket it
            // currently shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openTicket.openTicket(item.getTicketId());
                }
            });
        }

        // stamp is in seconds
        private String getDate(long seconds)
        {
            // Multiplies by 1000 to get the milliseconds Date expects; for example, 1000 seconds
            // becomes 1,000,000 ms. The result is formatted in the device's default time zone as
            // day, short month name, year and 24-hour time.
            return DateFormat.format("dd-MMM-yyyy HH:mm:ss", new Date(seconds*1000)).toString();
        }
    }
}
