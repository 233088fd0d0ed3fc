package com.torrivia.baseapp.dialogs;

/**
 * Ответ на диалог подтверждения.
 */
public interface ActionListener {
	/**
	 * Нажата положительная кнопка.
	 */
	void onClick();

	void goToCredits();

	/**
	 * Нажата отрицательная кнопка.
	 */
	void removeChatFragment();
}
