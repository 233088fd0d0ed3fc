package com.torrivia.baseapp.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Список с обновлением жестом "потянуть вниз" в начале списка. Индикатор обновления виден до
 * {@link #onRefreshComplete()}.
 */
public class PullToRefresh extends SwipeRefreshLayout {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	private final ListView listView;

	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		// an id lets the list keep its scroll position when the screen is re-created
		listView.setId(android.R.id.list);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void onRefreshComplete() {
		setRefreshing(false);
	}
}
