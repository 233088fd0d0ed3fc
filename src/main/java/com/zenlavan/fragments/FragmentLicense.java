/*
 * Shows a bundled HTML document, named by the PARAM_FILE_URL argument, in a WebView with
 * JavaScript on, and decides where each tapped link goes. Pages with http, https or file URLs load
 * in the WebView itself. Links starting with "credits" go back or open the credits screen. Any
 * other scheme is offered to outside apps.
 */
package com.zenlavan.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;

public class FragmentLicense extends Fragment {


    /**
     * Asset file URLs of the kind passed as PARAM_FILE_URL.
     */
    public final static String URL_TERMS= "file:///android_asset/html/zenlavan_tos_new.html";
    public final static String URL_PRIVACY = "file:///android_asset/html/zenlavan_pp_new.html";
    public final static String PARAM_FILE_URL = "PARAM_FILE_URL";
    /**
     * When true, a credits link returns to the previous screen instead of opening the credits
     * screen.
     */
    public final static String PARAM_FROM_REGISTRATION = "PARAM_FROM_REGISTRATION";

    private WebView webView;
    private HostActivity hostActivity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be set, because getArguments returns null otherwise and this line
        // would throw.
        String fileUrl = getArguments().getString(PARAM_FILE_URL);
        // A missing flag counts as false.
        final boolean fromRegistration = getArguments().getBoolean(PARAM_FROM_REGISTRATION, false);
        hostActivity = (HostActivity) getActivity();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs outside http, https and file are intercepted here. Returning false
                // below lets the WebView load those itself.
                if (!(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
                    if (url.startsWith("credits")) {
                        if (fromRegistration) {
                            hostActivity.onBackPressed();
                        } else {
                            hostActivity.showCredits();
                        }
                        return true;
                    }
                    // Any other scheme is handed to an external app, if one handles it, and returning
                    // true stops the WebView from loading it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app for this scheme: the page stays as it is
                    }
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(fileUrl);
    }
}
