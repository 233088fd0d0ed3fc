/*
 * Shows a list of ladies through BaseAdapter with the item_lady layout; createTag caches each
 * row's views in a LadyTag and fillView fills them. Each clickable view carries its Lady as the
 * view tag, so the two shared listeners read the lady back from the clicked view. The chat button
 * starts a chat with her id through HostActivity. The clickable area, the name and the id all open
 * her profile.
 */
package com.zenlavan.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.Lady;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.adapters.BaseAdapter;

import java.util.List;

public class LadiesAdapter extends BaseAdapter<Lady, LadyTag> {
    static String TAG = "LadiesAdapter";

    private HostActivity hostActivity;

    public LadiesAdapter(HostActivity hostActivity, List<Lady> list) {
        super(hostActivity, list, R.layout.item_lady);
        this.hostActivity = hostActivity;
    }

    /**
     * One listener serves every row, and it relies on fillView having set the row's Lady as the
     * clicked view's tag.
     */
    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Lady lady = (Lady) view.getTag();
            hostActivity.startChat(lady.getId());
        }
    };

    private View.OnClickListener ladyProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Lady lady = (Lady) view.getTag();
            hostActivity.showLadyProfile(lady.getId());
        }
    };

    @Override
    public LadyTag createTag(View view) {
        LadyTag tag = new LadyTag();
        tag.photo = (ImageView) view.findViewById(R.id.photo);
        tag.name = (TextView) view.findViewById(R.id.name);

        // star, online and webcam are looked up as plain Views, since only their visibility is
        // ever changed.
        tag.star = view.findViewById(R.id.star);
        tag.online = view.findViewById(R.id.online);

        tag.webcam = view.findViewById(R.id.webcam);
        tag.id = (TextView) view.findViewById(R.id.id);
        tag.years = (TextView) view.findViewById(R.id.years);
        tag.location = (TextView) view.findViewById(R.id.location);
        tag.chat = (Button) view.findViewById(R.id.chat);

        tag.clickableArea = view.findViewById(R.id.clickable_area);

        return tag;
    }

    @Override
    public void fillView(LadyTag tag, Lady item) {

        tag.chat.setTag(item);
        tag.chat.setOnClickListener(chatClickListener);

        tag.clickableArea.setTag(item);
        tag.clickableArea.setOnClickListener(ladyProfileClickListener);

        tag.name.setTag(item);
        tag.id.setTag(item);
        tag.name.setOnClickListener(ladyProfileClickListener);
        tag.id.setOnClickListener(ladyProfileClickListener);

        tag.name.setText(item.getName());

        // Each visibility is set both ways because rows are reused. The webcam mark needs both
        // flags: a webcam lady who is offline gets neither the webcam mark nor the chat button set
        // below.
        tag.star.setVisibility(item.isFavorite() ? View.VISIBLE : View.GONE);
        tag.online.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
        tag.webcam.setVisibility(item.isWebcam() && item.isOnline() ? View.VISIBLE : View.GONE);

        tag.id.setText(item.getId());
        tag.years.setText(item.getAge() + "");
        tag.location.setText(item.getResidence());
        tag.chat.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);

        // The pending load for this view is cancelled before the new one, so a reused row cannot
        // show an earlier lady's photo. The loads also carry the tag "ladyList", by which Picasso
        // can pause or cancel them together.
        Picasso.get().cancelRequest(tag.photo);
        Picasso.get()
                .load(item.getPhoto())
                .tag("ladyList")
                .error(R.drawable.lady_item_default_icon)
                .placeholder(R.drawable.lady_item_default_icon)
                .into(tag.photo);

    }
}
