/*
 * Shows each Attachment as one tappable link, with its description as the text and its path as the
 * target.
 */
package com.zenlavan.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.model.Attachment;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    List<Attachment> list;

    public AttachmentAdapter(List<Attachment> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_attachment, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder viewHolder, int position) {
        viewHolder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_text);
            // Without LinkMovementMethod the anchor in the Spanned would render but not respond to
            // taps.
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        void bind(Attachment attachment) {
            tvText.setText(makeLink(attachment));
        }

        /**
         * Both parts are HTML-escaped so quotes or angle brackets cannot break the markup. For
         * example, the description a<b becomes a&lt;b and displays as "a<b".
         */
        private Spanned makeLink(Attachment attachment) {
            return Html.fromHtml("<a href=\"" +
                    TextUtils.htmlEncode(attachment.getPath())
                    + "\">" +
                    TextUtils.htmlEncode(attachment.getDescription())
                    + "</a>");
        }
    }
}
