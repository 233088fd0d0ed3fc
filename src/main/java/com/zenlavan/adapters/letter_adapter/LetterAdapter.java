/*
 * Binds a list of LetterShortInfo entries to RecyclerView rows. An entry with a null id stands for
 * a loading row, and any other entry is shown as a letter. getItemViewType derives the type from
 * the id; onCreateViewHolder uses that type to pick the layout, and onBindViewHolder uses it to
 * bind only letter rows. A letter row shows the photo, name, id, date, subject and an HTML-wrapped
 * body in a WebView, and passes taps to HostActivity. The adapter holds the caller's list itself,
 * so later changes to that list show up when it is rebound.
 */
package com.zenlavan.adapters.letter_adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.LetterShortInfo;
import com.squareup.picasso.Picasso;
import com.torrivia.utils.Utils;

import java.util.List;
import java.util.UUID;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder>
{
    /**
     * View type ids; ItemTouchCallback also reads TYPE_LOADING to block swiping on loading rows.
     */
    public static final int TYPE_LETTER = 0;
    public static final int TYPE_LOADING = 1;

    private List<LetterShortInfo> list;
    private HostActivity hostActivity;
    /**
     * When true, the direction arrow is hidden on every row.
     */
    private boolean isSwipeEnabled;

    public LetterAdapter(List<LetterShortInfo> list, HostActivity hostActivity, boolean isSwipeEnabled)
    {
        this.list = list;
        this.hostActivity = hostActivity;
        this.isSwipeEnabled = isSwipeEnabled;
    }

    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view;
        int res;
        switch (viewType)
        {
            case TYPE_LETTER:
                res = R.layout.item_letter;
                break;
            case TYPE_LOADING:
                res = R.layout.item_load_more_ladies;
                break;
            // This branch only acts as a fallback, because getItemViewType returns just the two
            // types above.
            default:
                res = R.layout.item_load_more_ladies;
        }
        view = LayoutInflater.from(viewGroup.getContext()).inflate(res, viewGroup, false);
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LetterViewHolder letterViewHolder, int position)
    {
        // Only letter rows are bound, because bind reads letter data and the letter layout's
        // views; loading rows are left as inflated.
        if (getItemViewType(position) == TYPE_LETTER)
            letterViewHolder.bind(list.get(position));
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null id marks the loading placeholder. For example, an entry at position 10 with id
        // null yields TYPE_LOADING.
        return (list.get(position).getId() == null) ? TYPE_LOADING : TYPE_LETTER;
    }

    @Override
    public long getItemId(int position)
    {
        switch (getItemViewType(position)){
            case TYPE_LETTER:
                // The item id is the hash of the letter's id, so one letter keeps the same item id
                // across rebinds; all loading rows share 0.
                return list.get(position).getId().hashCode();


            case TYPE_LOADING:

                return 0L;

            // Not reached, since getItemViewType yields only the two types above.
            default:
                return UUID.randomUUID().toString().hashCode();
        }


    }

    public class LetterViewHolder extends RecyclerView.ViewHolder 
    {
        ImageView photo;
        TextView name;
        TextView date;
        ImageView arrow;
        WebView text;
        TextView subject;
        TextView lid;

        LinearLayout bg;

        /**
         * Looks up child views once per holder so that bind can reuse them each time the holder is
         * recycled; bg is the view with id parr.
         */
        public LetterViewHolder(View itemView)
        {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            arrow = itemView.findViewById(R.id.arrow);
            text = itemView.findViewById(R.id.text);
            subject = itemView.findViewById(R.id.subject);
            lid = itemView.findViewById(R.id.lid);
            bg = itemView.findViewById(R.id.parr);
        }

        public void bind(final LetterShortInfo info)
        {
            // A null, empty or whitespace-only subject is shown as a fixed placeholder; the body
            // below is handled the same way.
            if (info.getSubject() == null || info.getSubject().trim().length() == 0){
                subject.setText("NO SUBJECT");
            } else {
                subject.setText(info.getSubject());
            }

            Log.d("LETTER_MSG", String.valueOf(info.getText()));

            if (info.getText() == null || info.getText().trim().length() == 0){
                setWebViewText(text, "NO MESSAGE");
            } else {
                setWebViewText(text, info.getText());
            }

            // The WebView consumes every touch by returning true and forwards only ACTION_UP as a
            // click on bg, so tapping the message body opens the letter just as tapping the rest
            // of the row does.
            text.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        bg.performClick();
                    }
                    return true;
                }
            });


            // Cancels any pending load into this recycled ImageView before starting the new one,
            // so an earlier, slower request cannot put another letter's photo here.
            Picasso.get().cancelRequest(photo);
            Picasso.get().load(info.getLadyPhoto()).error(R.drawable.lady_item_default_icon)
                    .placeholder(R.drawable.lady_item_default_icon).into(photo);

            // The arrow appears only when swiping is off, and then shows incoming or outgoing
            // according to isIncoming.
            arrow.setVisibility(isSwipeEnabled ? View.GONE : View.VISIBLE);
            if (arrow.getVisibility() == View.VISIBLE){
                arrow.setImageResource(info.isIncoming(hostActivity) ? R.drawable.arrow_in : R.drawable.arrow_out);
            }

            name.setText(info.getLadyName());
            lid.setText("ID " + info.getLadyId());
            date.setText(Utils.formatDate(info.getStamp()));

            // Unread letters tint both the row and the WebView, whose body CSS is transparent, so
            // the whole row shares one colour.
            if (!info.isRead()){
                bg.setBackgroundColor(Color.parseColor("#C8E8D1"));
                text.setBackgroundColor(Color.parseColor("#C8E8D1"));
            } else {
                bg.setBackgroundColor(Color.parseColor("#ffffff"));
                text.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            photo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hostActivity.showLadyProfile(info.getLadyId());
                }
            });

            bg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A letter counts as unread on opening only if it is both unread and incoming;
                    // this adapter is passed along to showLetter.
                    boolean isUnread = (!info.isRead() && info.isIncoming(hostActivity));
                    hostActivity.showLetter(info, isUnread, LetterAdapter.this);
                }
            });
        }

        private String makeTextHtmlWrappable(String text)
        {//создаем html и закидываем в него свои стили
            String html =
                    "<html>" +
                            "<head>" +
                            "<style>" +
                            "body{" +
                            "background-color:transparent;" +
                            "word-wrap:break-word;" +
                            "}" +
                            "img {\n" +
                            "  height: 20px;\n" +
                            "}" +

                            "</style>" +
                            "</head>" +
                            "<body>" +
                            text +
                            "</body>" +
                            "</html>";
            return html;
        }

        private void setWebViewText(WebView webView, String text)
        {
            // The nulls leave base URL, mime type and encoding to WebView defaults; with a null
            // mime type the data is treated as text/html.
            webView.loadDataWithBaseURL(null,  makeTextHtmlWrappable(text), null, null, null);
        }

    }
}
