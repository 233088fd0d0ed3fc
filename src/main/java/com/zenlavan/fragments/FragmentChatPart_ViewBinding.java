/*
 * Connects FragmentChatPart to its views. The constructor looks up the recycler, the two button
 * holders and the scroll view in source, stores them in the fragment's fields, and sets click
 * listeners on the holders that call showPrevMessages and showLaterMessages. unbind reverses this
 * by nulling the fields and removing the listeners, and it may run only once.
 */
package com.zenlavan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavan.R;

public class FragmentChatPart_ViewBinding implements Unbinder {
  private FragmentChatPart target;

  /**
   * Keeps each clickable holder so unbind can remove its listener after the fragment's fields are
   * cleared.
   */
  private View view2131231070;

  private View view2131231069;

  @UiThread
  public FragmentChatPart_ViewBinding(final FragmentChatPart target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing from source, so the layout must contain all
    // four views.
    target.rvChatPart = Utils.findRequiredViewAsType(source, R.id.rv_chat_parts, "field 'rvChatPart'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.holder_show_prev_messages, "field 'holderShowPrev' and method 'showPrevMessages'");
    target.holderShowPrev = Utils.castView(view, R.id.holder_show_prev_messages, "field 'holderShowPrev'", LinearLayout.class);
    view2131231070 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, which limits how
    // fast the indexes in FragmentChatPart can advance.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrevMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_show_later_messages, "field 'holderShowLater' and method 'showLaterMessages'");
    target.holderShowLater = Utils.castView(view, R.id.holder_show_later_messages, "field 'holderShowLater'", LinearLayout.class);
    view2131231069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLaterMessages();
      }
    });
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentChatPart target = this.target;
    // A second unbind fails here instead of acting on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChatPart = null;
    target.holderShowPrev = null;
    target.holderShowLater = null;
    target.nestedScrollView = null;

    view2131231070.setOnClickListener(null);
    view2131231070 = null;
    view2131231069.setOnClickListener(null);
    view2131231069 = null;
  }
}
