package com.torrivia.wheel;

/**
 * Слушатель смены текущего элемента колеса; значения - индексы элементов.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
