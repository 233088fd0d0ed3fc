package com.torrivia.wheel.adapters;

import android.content.Context;

/**
 * Элементы колеса из массива: индекс элемента - позиция в массиве, текст - toString().
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}
}
