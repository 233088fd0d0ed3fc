/*
 * Wires the two views of a chat-part row onto the holder's fields when it is constructed, and
 * clears them on unbind. Utils.findRequiredViewAsType throws if either id is missing from the row
 * layout, so the layout and the field names must stay in step.
 */
package com.zenlavan.adapters;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavan.R;

public class ChatPartAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ChatPartAdapter.ViewHolder target;

	@UiThread
	public ChatPartAdapter$ViewHolder_ViewBinding(ChatPartAdapter.ViewHolder target, View source) {
		this.target = target;

		target.rvMessages = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'rvMessages'", RecyclerView.class);
		target.date = Utils.findRequiredViewAsType(source, R.id.tv_chat_part_date, "field 'date'", TextView.class);
	}

	@Override
	public void unbind() {
		ChatPartAdapter.ViewHolder target = this.target;
		// A second unbind call fails here, because the first call already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvMessages = null;
		target.date = null;
	}
}
