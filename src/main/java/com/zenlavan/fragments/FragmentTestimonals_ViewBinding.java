/*
 * Fills the three view fields of FragmentTestimonals from a layout by id, and unbind clears them
 * again. The target is kept only until the first unbind, so a second call finds it null and throws
 * IllegalStateException.
 */
package com.zenlavan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavan.R;

public class FragmentTestimonals_ViewBinding implements Unbinder
{
    private FragmentTestimonals target;

    @UiThread
    public FragmentTestimonals_ViewBinding(FragmentTestimonals target, View source)
    {
        this.target = target;
        // Each lookup is required: a missing id or a view of another type fails here, with the
        // quoted field name in the error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitle'", TextView.class);
        target.rvTestimonals = Utils.findRequiredViewAsType(source, R.id.rv_testimonals, "field 'rvTestimonals'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        FragmentTestimonals target = this.target;
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields, so any later unbind hits the check above.
        this.target = null;
        target.tvTitle = null;
        target.rvTestimonals = null;
        target.scrollView = null;
    }
}
