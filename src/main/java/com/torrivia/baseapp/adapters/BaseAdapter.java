package com.torrivia.baseapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Базовый адаптер списка: строка создаётся из layout один раз, её Tag (holder) создаётся в
 * {@link #createTag(View)}, заполняется в {@link #fillView(Object, Object)}.
 * Список хранится по ссылке: изменения в нём видны после notifyDataSetChanged().
 */
public abstract class BaseAdapter<T, Tag> extends android.widget.BaseAdapter {
	protected List<T> list;
	protected LayoutInflater inflater;
	/**
	 * Позиция строки, заполняемой сейчас в fillView
	 */
	protected int currPosition;
	private Activity activity;
	private int layoutResId;

	public BaseAdapter(Activity activity, List<T> list, int layoutResId) {
		this.activity = activity;
		this.list = list;
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(activity);
	}

	public Activity getActivity() {
		return activity;
	}

	public abstract Tag createTag(View view);

	public abstract void fillView(Tag tag, T item);

	protected View createView(View convertView, ViewGroup parent) {
		View view = inflater.inflate(layoutResId, parent, false);
		view.setTag(createTag(view));
		return view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = createView(convertView, parent);
		currPosition = position;
		fillView((Tag) convertView.getTag(), getItem(position));
		return convertView;
	}
}
