/*
 * Binds letters into rows of a swipeable list, each showing the sender photo, name, ID, date,
 * subject and an HTML-rendered body, tinted while unread. createView inflates a row and stores its
 * child views in a LetterTag built by createTag, and fillView binds a LetterShortInfo into that
 * tag. Row, photo, delete and cancel taps go to the HostActivity, the LettersAdapterListener and
 * the parent SwipeListView. removeLetter and isRead look letters up by id.
 */
package com.zenlavan.adapters;

import android.graphics.Color;
import android.text.TextUtils;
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
import com.zenlavan.swipelistview.SwipeListView;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.adapters.BaseAdapter;
import com.torrivia.baseapp.adapters.LoadMoreAdapter;
import com.torrivia.utils.Utils;

import java.util.List;

public class LettersAdapter extends BaseAdapter<LetterShortInfo, LetterTag> {

    private HostActivity hostActivity;
    private SwipeListView parentList;
    LettersAdapterListener listener;
    private LoadMoreAdapter loadMoreAdapter;

    public LettersAdapter(HostActivity hostActivity, List<LetterShortInfo> list, SwipeListView parentList) {
        super(hostActivity, list, R.layout.item_letter);
        this.hostActivity = hostActivity;
        this.parentList = parentList;

    }

    public void setListener(LettersAdapterListener listener) {
        this.listener = listener;
    }

    public void setParentAdapter(LoadMoreAdapter loadMoreAdapter) {
        this.loadMoreAdapter = loadMoreAdapter;
    }

    /**
     * Removes only the first letter whose id matches, refreshes the list and returns true. A null
     * or empty id, or no match, leaves the list unchanged and returns false.
     */
    public boolean removeLetter(String letterId) {
        if (!TextUtils.isEmpty(letterId)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(letterId)) {
                    list.remove(i);
                    notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the read flag of the first letter with this id. A null, empty or unknown id returns
     * false, so a missing letter reads as not read.
     */
    public boolean isRead(String letterId) {
        if (!TextUtils.isEmpty(letterId)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(letterId))
                    return list.get(i).isRead();
            }
        }
        return false;
    }

    @Override
    protected View createView(View convertView, ViewGroup parent) {
        // The layout is chosen by useSwipe, and createTag uses the same flag to pick the row
        // background view, so the two must keep agreeing.
        int layout = useSwipe ? R.layout.item_swipe_letter : R.layout.item_letter;
        convertView = inflater.inflate(layout, parent, false);
        convertView.setTag(createTag(convertView));

        return convertView;
    }

    private boolean useSwipe = true;

    @Override
    public LetterTag createTag(View convertView) {
        LetterTag tag = new LetterTag();
        tag.photo = (ImageView) convertView.findViewById(R.id.photo);
        tag.name = (TextView) convertView.findViewById(R.id.name);
        tag.date = (TextView) convertView.findViewById(R.id.date);
        tag.arrow = (ImageView) convertView.findViewById(R.id.arrow);
        tag.text = (WebView) convertView.findViewById(R.id.text);
        tag.subject = (TextView) convertView.findViewById(R.id.subject);
        tag.lid = (TextView) convertView.findViewById(R.id.lid);
        if (useSwipe)
            tag.bg = (LinearLayout) convertView.findViewById(R.id.front);
        else
            tag.bg = (LinearLayout) convertView.findViewById(R.id.parr);
        tag.delete = (TextView) convertView.findViewById(R.id.delete);
        tag.cancel = (TextView) convertView.findViewById(R.id.cancel);

        return tag;
    }

    @Override
    public void fillView(final LetterTag tag, final LetterShortInfo curr) {
        // Read now into a final local so the cancel listener closes the row at its position when
        // bound, not whatever currPosition holds when the click comes.
        final int currentPos = currPosition;
        if (curr.getSubject() == null || curr.getSubject().trim().length() == 0)
            tag.subject.setText("NO SUBJECT");
        else
            tag.subject.setText(curr.getSubject());

        if (curr.getText() == null || curr.getText().trim().length() == 0) {
            setWebViewText(tag.text, "NO MESSAGE");
        } else {
            setWebViewText(tag.text, curr.getText());
        }

        // Consumes every touch on the message WebView, so it does not scroll or follow links
        // itself. Each finger lift becomes a click on the row background, so tapping the text
        // opens the letter just as tapping the row does.
        tag.text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tag.bg.performClick();
                }
                return true;
            }
        });

        // Rows are reused, so a load still pending for this ImageView from an earlier letter is
        // cancelled first; otherwise the old photo could land on this row.
        Picasso.get().cancelRequest(tag.photo);
        // The placeholder shows both while loading and on error.
        Picasso.get().load(curr.getLadyPhoto()).tag("ladyList").error(R.drawable.lady_item_default_icon).placeholder(R.drawable.lady_item_default_icon).into(tag.photo);

        // The direction arrow shows only when swiping is off, and then points in or out depending
        // on whether the letter is incoming.
        tag.arrow.setVisibility(parentList.isSwipeEnabled() ? View.GONE : View.VISIBLE);
        if (tag.arrow.getVisibility() == View.VISIBLE) {
            tag.arrow.setImageResource(curr.isIncoming(hostActivity) ? R.drawable.arrow_in : R.drawable.arrow_out);
        }

        tag.name.setText(curr.getLadyName());
        tag.lid.setText("ID " + curr.getLadyId());
        tag.date.setText(Utils.formatDate(curr.getStamp()));

        // Unread letters get a tinted background and read ones white. The WebView is coloured too,
        // because its page body is transparent.
        if (!curr.isRead()) {
            tag.bg.setBackgroundColor(Color.parseColor("#C8E8D1"));
            tag.text.setBackgroundColor(Color.parseColor("#C8E8D1"));
        } else {
            tag.bg.setBackgroundColor(Color.parseColor("#ffffff"));
            tag.text.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        tag.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hostActivity.showLadyProfile(curr.getLadyId());
            }
        });

        tag.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is true only for a letter that is both unread and incoming.
                hostActivity.showLetter(curr, !curr.isRead() && curr.isIncoming(hostActivity), null);
            }
        });

        tag.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.needDeleteLetter(curr.getId());
                }
            }
        });

        tag.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentList.closeOpenedItem(currentPos);
            }
        });
    }

    /**
     * Puts the text inside a full HTML page. The transparent body lets the WebView colour set in
     * fillView show through, and word-wrap breaks long words instead of widening the page. The
     * text is inserted unescaped, so any markup in it is rendered.
     */
    private String makeTextHtmlWrappable(String sourceText) {
        return "<html><head><style>body{background-color:transparent;word-wrap:break-word;}</style></head><body>" + sourceText + "</body></html>";
    }

    private void setWebViewText(WebView webView, String text) {
        webView.loadDataWithBaseURL(null, makeTextHtmlWrappable(text), null, null, null);
    }

    public interface LettersAdapterListener {
        public void needDeleteLetter(String letterId);
    }
}
