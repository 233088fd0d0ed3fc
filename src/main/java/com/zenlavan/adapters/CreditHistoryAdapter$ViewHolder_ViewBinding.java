/*
 * Attaches the credits, description and date-time text views of a credit history row to a
 * CreditHistoryAdapter holder, and nulls them on unbind. Each lookup throws if its id is missing
 * from the inflated layout, naming the field in the message.
 */
package com.zenlavan.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavan.R;

public class CreditHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
	private CreditHistoryAdapter.ViewHolder target;

	@UiThread
	public CreditHistoryAdapter$ViewHolder_ViewBinding(CreditHistoryAdapter.ViewHolder target, View source) {
		this.target = target;

		target.tvCreditsForTransaction = Utils.findRequiredViewAsType(source, R.id.credits_text_view, "field 'tvCreditsForTransaction'", TextView.class);
		target.tvDescription = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'tvDescription'", TextView.class);
		target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.date_time_text_view, "field 'tvDateTime'", TextView.class);
	}

	@Override
	public void unbind() {
		CreditHistoryAdapter.ViewHolder target = this.target;
		// A repeat unbind throws here, since the first call already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvCreditsForTransaction = null;
		target.tvDescription = null;
		target.tvDateTime = null;
	}
}
