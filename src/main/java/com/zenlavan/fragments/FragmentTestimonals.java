/*
 * Lists testimonials in pages of LIMIT items. onCreateView binds the views with ButterKnife,
 * builds a title with a clickable span, gives the adapter the shared testimonals list, and
 * requests the first page. The adapter calls onLoadMore to move currentOffset forward and fetch
 * the next page, and each result is appended to the list, followed by a range-insert notification.
 * Item selection and the title link both hand off to HostActivity.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.TestimonalsAdapter;
import com.zenlavan.model.Testimonal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentTestimonals extends Fragment implements TestimonalsAdapter.Listener {

    /**
     * Page size, used both as the request limit and as the offset step.
     */
    private static final int LIMIT = 10;
    TextView tvTitle;
    RecyclerView rvTestimonals;
    NestedScrollView scrollView;

    private TestimonalsAdapter adapter;
    private List<Testimonal> testimonals;
    /**
     * Reset to 0 in onCreateView together with a new empty list, so a recreated view starts again
     * from the first page.
     */
    private int currentOffset = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_testimonals, container, false);
        ButterKnife.bind(this, view);
        setupTitle();
        testimonals = new ArrayList<>();
        rvTestimonals.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the same list that onResult appends to. New rows reach it through
        // the notifyItemRangeInserted call there.
        adapter = new TestimonalsAdapter(rvTestimonals, scrollView, testimonals);
        adapter.setListener(this);
        rvTestimonals.setAdapter(adapter);
        // With nested scrolling off, the enclosing NestedScrollView does the scrolling instead of
        // the RecyclerView.
        rvTestimonals.setNestedScrollingEnabled(false);
        currentOffset = 0;
        updateTestimonals(currentOffset, LIMIT);
        return view;
    }

    @Override
    public void onLoadMore() {
        // The offset advances before the request. Starting from 0, the first load-more asks for
        // offset 10 with limit 10 and the next for offset 20, whether or not earlier pages came
        // back full.
        currentOffset = currentOffset + LIMIT;
        updateTestimonals(currentOffset, LIMIT);
    }

    @Override
    public void onItemSelected(Testimonal testimonal) {
        ((HostActivity) getActivity()).showTestimonal(testimonal.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupTitle() {
        SpannableString span;
        span = new SpannableString("Please contact customer support if you would like to leave a testimonial about our services.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openCustomerSupport();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
        };
        // Characters 15 up to 31, end exclusive, cover "customer support". Editing the sentence
        // means recomputing both indices.
        span.setSpan(clickableSpan, 15, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTitle.setText(span);
        // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpan.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateTestimonals(final int offset, final int limit) {
        new BHAction<List<Testimonal>>(this) {
            @Override
            public List<Testimonal> doAction(BHClient client) throws IOException, InterruptedException {
                return client.getTestimonals(getPreferences().getSid(), offset, limit);
            }

            @Override
            public void onResult(List<Testimonal> result) {
                // For example, with 10 rows shown and 7 returned, the insert is reported at index
                // 10 with count 7, leaving 17 items.
                int oldIndex = testimonals.size();
                testimonals.addAll(result);
                adapter.notifyItemRangeInserted(oldIndex, result.size());
                adapter.setLoaded();
            }
        }.execute();
    }

    private void openCustomerSupport() {
        ((HostActivity) getActivity()).showSupport();
    }
}
