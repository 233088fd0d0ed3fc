/*
 * Wraps another list adapter and appends one "loading" row while the row is visible. Each time
 * that row is bound, the listener is asked for more data, at most once per item count of the
 * wrapped adapter. Changes in the wrapped adapter are passed on to this adapter's own observers.
 * setVisible(false) removes the row, for example once every page is loaded.
 */
package com.torrivia.baseapp.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Обёртка адаптера: последняя строка ("загрузка...") при показе просит у
 * {@link OnLoadingListener} следующую страницу, в том числе первую. Для одного и того же
 * числа строк просьба повторяется не раньше, чем их число изменится или строка покажется вновь.
 */
public class LoadMoreAdapter extends android.widget.BaseAdapter {

	public static interface OnLoadingListener {
		void onLoading();
	}

	private final android.widget.BaseAdapter adapter;
	private final LayoutInflater inflater;
	private final int loadMoreLayout;
	private OnLoadingListener listener;
	private boolean visible = true;
	private boolean rowShown = false;
	/**
	 * Wrapped-adapter count at the last request. -1 means no request yet, so the first request
	 * goes out even when the wrapped list is empty (count 0).
	 */
	private int askedAtCount = -1;

	public LoadMoreAdapter(Context context, android.widget.BaseAdapter adapter, int loadMoreLayout) {
		this.adapter = adapter;
		this.loadMoreLayout = loadMoreLayout;
		inflater = LayoutInflater.from(context);
		// A ListView observes only this wrapper, so changes in the wrapped data must be
		// re-announced here or new rows would not appear.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListener(OnLoadingListener listener) {
		this.listener = listener;
		// the row may have been shown before anyone listened
		if (rowShown)
			askMore();
	}

	/**
	 * false убирает строку загрузки
	 */
	public void setVisible(boolean visible) {
		// Showing the row again clears the guard so the same count can be asked again. Example:
		// hidden at 20 items and shown again at 20, askedAtCount becomes -1 and the next bind
		// asks.
		if (visible && !this.visible)
			askedAtCount = -1;
		this.visible = visible;
		notifyDataSetChanged();
	}

	private boolean isLoadMoreRow(int position) {
		// The extra row sits just past the wrapped rows: with 20 items it is position 20.
		return visible && position == adapter.getCount();
	}

	private void askMore() {
		int count = adapter.getCount();
		// Example: the first bind at 20 items asks and records 20. Rebinding at 20 asks nothing.
		// After a page brings the count to 40, the next bind asks again.
		if (listener != null && visible && askedAtCount != count) {
			askedAtCount = count;
			listener.onLoading();
		}
	}

	@Override
	public int getCount() {
		return adapter.getCount() + (visible ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isLoadMoreRow(position) ? null : adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isLoadMoreRow(position) ? -1 : adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		// The loading row gets its own view type, numbered after the wrapped adapter's types. Its
		// recycled view is therefore never handed to the wrapped adapter, and the reverse.
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isLoadMoreRow(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// The loading row is disabled, so not every row is enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isLoadMoreRow(position) && adapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isLoadMoreRow(position))
			return adapter.getView(position, convertView, parent);
		if (convertView == null)
			convertView = inflater.inflate(loadMoreLayout, parent, false);
		// Recorded so that setListener can still ask if the row was bound before any listener was
		// set.
		rowShown = true;
		askMore();
		return convertView;
	}
}
