/*
 * Attaches the four views of one message row to a ChatPartMessagesAdapter holder: the two name
 * labels, the time label and the FlowLayout that holds the message body. It releases them again on
 * unbind. Each lookup throws when its id is absent from the layout.
 */
package com.zenlavan.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavan.R;
import com.torrivia.baseapp.views.FlowLayout;

public class ChatPartMessagesAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ChatPartMessagesAdapter.ViewHolder target;

	@UiThread
	public ChatPartMessagesAdapter$ViewHolder_ViewBinding(ChatPartMessagesAdapter.ViewHolder target, View source) {
		this.target = target;

		target.myName = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'myName'", TextView.class);
		target.girlName = Utils.findRequiredViewAsType(source, R.id.girl_name, "field 'girlName'", TextView.class);
		target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
		target.flowLayout = Utils.findRequiredViewAsType(source, R.id.message, "field 'flowLayout'", FlowLayout.class);
	}

	@Override
	public void unbind() {
		ChatPartMessagesAdapter.ViewHolder target = this.target;
		// Guards against unbinding twice: the first call nulls target, so a repeat call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.myName = null;
		target.girlName = null;
		target.time = null;
		target.flowLayout = null;
	}
}
