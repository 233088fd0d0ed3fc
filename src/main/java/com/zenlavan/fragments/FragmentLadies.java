package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.LadiesAdapter;
import com.zenlavan.model.LadiesFilter;
import com.zenlavan.model.Lady;
import com.torrivia.baseapp.adapters.LoadMoreAdapter;
import com.torrivia.baseapp.views.PullToRefresh;
import com.torrivia.downloader.DownloadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ladies list filled in pages of 20. Pull-to-refresh reloads the first page, and the load-more row
 * appends the next page.
 */
public class FragmentLadies extends Fragment {
    public static final String PARAM_FILTERS = "PARAM_FILTERS";

    private HostActivity hostActivity;
    private LadiesFilter filter;
    private List<Lady> ladies = new ArrayList<Lady>();

    private PullToRefresh pullToRefresh;
    private TextView empty;

    private LadiesAdapter ladiesAdapter;
    private LoadMoreAdapter loadMoreAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pull_to_refresh_listview, container, false);

        pullToRefresh = (PullToRefresh) view.findViewById(R.id.list);
        empty = (TextView) view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            filter = (LadiesFilter) getArguments().getSerializable(PARAM_FILTERS);
        }
        // Without a passed filter, only online ladies are listed.
        if (filter == null) {
            filter = new LadiesFilter();
            filter.setOnline(true);
        }

        pullToRefresh.getListView().setDivider(null);

        hostActivity = ((HostActivity) getActivity());
        // The download listener redraws rows as images arrive. It is removed again in onDestroy.
        hostActivity.getImageDownloader().addListener(downloadListener);

        ladiesAdapter = new LadiesAdapter(hostActivity, ladies);
        loadMoreAdapter = new LoadMoreAdapter(hostActivity, ladiesAdapter, R.layout.item_load_more_ladies);
        pullToRefresh.setAdapter(loadMoreAdapter);
        Log.i("OVC", "LOAD MORE FIRST LISTENER");
        loadMoreAdapter.setListener(new LoadMoreAdapter.OnLoadingListener() {
            @Override
            public void onLoading() {
                Log.i("OVC", "LOAD MORE");
                loadMore();
            }
        });

        pullToRefresh.setOnRefreshListener(new PullToRefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("OVC", "PULL REFRESH");
                refresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (hostActivity != null) {
            hostActivity.getImageDownloader().removeListener(downloadListener);
        }
        super.onDestroy();
    }

    public void refresh() {
        new BHAction<List<Lady>>(FragmentLadies.this) {

            {
                setBackground(true);
            }

            @Override
            public List<Lady> doAction(BHClient bhClient) throws IOException, InterruptedException {
                // Replaces the whole list with the first 20, so load-more continues from offset
                // 20.
                return bhClient.listLadies(getPreferences().getSid(), filter, 0, BHClient.PAGE_SIZE, null, null);
            }

            @Override
            public void onResult(List<Lady> result) {
                ladies.clear();
                ladies.addAll(result);
                // The load-more row shows again; after an empty result its empty page brings the
                // empty text back.
                empty.setVisibility(View.GONE);
                loadMoreAdapter.setVisible(true);
                pullToRefresh.onRefreshComplete();
            }
        }.execute();
    }

    private void loadMore() {
        // The empty text is hidden while a page loads. It returns only if nothing at all was
        // loaded.
        empty.setVisibility(View.GONE);
        final int offset = ladies.size();

        new BHAction<List<Lady>>(FragmentLadies.this) {

            {
                setBackground(true);
            }

            @Override
            public List<Lady> doAction(BHClient bhClient) throws IOException, InterruptedException {
                // The offset is the count already held, for example 40 loaded asks for rows 40 to
                // 59.
                return bhClient.listLadies(getPreferences().getSid(), filter, offset, BHClient.PAGE_SIZE, null, null);
            }

            @Override
            public void onResult(List<Lady> result) {
                // A page asked for before a refresh replaced the list would leave a gap.
                if (offset != ladies.size()) {
                    return;
                }
                Log.d("", "result ladies: " + result.size());
                // An empty page ends loading for good by hiding the load-more row.
                if (result.size() == 0) {
                    loadMoreAdapter.setVisible(false);
                    if (ladies.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }

                else {

                    // A short page is the last one. Its rows are still added below.
                    if (result.size() < BHClient.PAGE_SIZE) {
                        Log.d("", "no more data");
                        loadMoreAdapter.setVisible(false);
                    }

                    for (int i = 0; i < result.size(); i++) {
                        // Rows already present by id are dropped, so an overlapping page adds
                        // nothing twice.
                        if (!containsId(result.get(i).getId())) {
                            ladies.add(result.get(i));
                        }
                    }
                }

                loadMoreAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDonwloaded(String url, String path) {
            loadMoreAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Linear scan by id over every loaded lady.
     */
    private boolean containsId(String id) {
        for (int i = 0; i < ladies.size(); i++) {
            if (ladies.get(i).getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

}
