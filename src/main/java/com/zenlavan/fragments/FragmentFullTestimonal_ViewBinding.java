package com.zenlavan.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavan.R;

/**
 * Clears the views that the constructor bound in the target fragment.
 */
public class FragmentFullTestimonal_ViewBinding implements Unbinder {
    private FragmentFullTestimonal target;

    public FragmentFullTestimonal_ViewBinding(FragmentFullTestimonal target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has a different view type, so the layout must
        // define both ids.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        FragmentFullTestimonal target = this.target;
        // Because target is nulled below, a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.webView = null;
    }
}
