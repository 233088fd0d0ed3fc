/*
 * Shows one testimonial, identified by an id passed through newInstance, as a title plus HTML in a
 * WebView. onCreateView binds the views and starts the fetch. On success, displayData fills in the
 * title and loads the HTML inside CSS that fits images and video to the page. If the fetch
 * finishes without a result, the activity goes back. gotResult links onResult and onFinished.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.model.TestimonalDetails;

import java.io.IOException;

public class FragmentFullTestimonal extends Fragment {

    /**
     * Set by onResult and read by onFinished to tell whether the load worked.
     */
    private boolean gotResult;

    private int bkgColor;

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Puts the id in the arguments; onCreateView reads it with getInt, which gives 0 if the key is
     * missing.
     */
    public static FragmentFullTestimonal newInstance(int testimonalId){
        FragmentFullTestimonal fragment = new FragmentFullTestimonal();
        Bundle args = new Bundle();
        args.putInt(ARG_TESTIMONAL_ID, testimonalId);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_TESTIMONAL_ID = "TESTIMONAL_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_testimonal_full, container, false);

        // Binding happens before the fetch, so webView and tvTitle exist when the result arrives.
        ButterKnife.bind(this, root);

        int id = getArguments().getInt(ARG_TESTIMONAL_ID);
        getTestimonal(id);

        gotResult = false;

        // Looked up now and applied as the WebView background in displayData.
        bkgColor = ResourcesCompat.getColor(getResources(), R.color.color_background, null);

        return root;
    }

    private void getTestimonal(final int id){
        new BHAction<TestimonalDetails>(this){
            @Override
            public TestimonalDetails doAction(BHClient client) throws IOException, InterruptedException {
                return client.getTestimonalDetetails(getPreferences().getSid(), id);
            }

            @Override
            public void onResult(TestimonalDetails details) {
                displayData(details);
                gotResult = true;
            }

            // Runs once the action ends, whether it succeeded or not. isAdded is checked both
            // before posting and inside the runnable, because the fragment can detach in between.
            @Override
            public void onFinished() {
                super.onFinished();
                if(isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!gotResult && isAdded()) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }.execute();
    }

    private void displayData(TestimonalDetails details){
        // The result can arrive after the fragment has left its activity, and then nothing is
        // shown.
        if(isAdded()) {
            tvTitle.setText(details.getName());

            webView.getSettings().setJavaScriptEnabled(true);

            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.setBackgroundColor(bkgColor);

            // Removes page margins, gives the page full height, and centres images and videos,
            // scaling them down to fit the view.
            String header = "<head>" +
                    "<style>" +
                    "html, body {\n" +
                    "    height: 100%;\n" +
                    "    margin: 0;\n" +
                    "    padding: 0;\n" +
                    "}\n" +
                    "\n" +
                    "img, video {\n" +
                    "    padding: 0;\n" +
                    "    display: block;\n" +
                    "    margin: 10px auto;\n" +
                    "    max-height: 100%;\n" +
                    "    max-width: 100%;\n" +
                    "} \n" +
                    "</style>" +
                    "</head>";

            String body = "<body style=\"width: 100%;\">" + details.getHtml() + "</body>";

            String html = header + body;

            // Removes width, height and style attributes so the CSS above controls sizing. The
            // lazy .+? stops at the first closing quote, so width="600" is removed. This also
            // strips the style attribute on the body tag built above.
            html = html.replaceAll("width=\".+?\"", "")
                    .replaceAll("height=\".+?\"", "")
                    .replaceAll("style=\".+?\"", "");

            // Loaded as text/html in UTF-8.
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }
    }

}
