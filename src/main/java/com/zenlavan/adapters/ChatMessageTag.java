/*
 * Caches the views of one chat message row, which ChatMessagesAdapter.createTag fills once.
 */
package com.zenlavan.adapters;

import android.widget.TextView;

import com.torrivia.baseapp.views.FlowLayout;

class ChatMessageTag {
    TextView myName, girlName, time;
    FlowLayout message;
}
