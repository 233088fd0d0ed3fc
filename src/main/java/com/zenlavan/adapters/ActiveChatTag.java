/*
 * Caches the views of one active-chat row, which ActiveChatsAdapter.createTag fills once and
 * fillView then reuses.
 */
package com.zenlavan.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivia.baseapp.views.FlowLayout;

class ActiveChatTag {
    TextView id, name, message;
    FlowLayout messageLayout;
    ImageView photo;
    ImageButton close;
}
