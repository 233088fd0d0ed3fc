/*
 * Holds the view references of one invitation row, filled by InvitationsAdapter.createTag and read
 * in fillView.
 */
package com.zenlavan.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivia.baseapp.views.FlowLayout;

class InvitationTag {
    ImageView photo;
    TextView name;
    TextView id;
    FlowLayout messageLayout;
    TextView message;
    ImageButton accept;
    ImageButton close;
}
