package com.torrivia.baseapp.views;

import android.view.View;

import com.torrivia.baseapp.BaseAction;

/**
 * Индикатор выполнения действия поверх экрана (блокирует ввод, пока виден) и действие, которое
 * он показывает, чтобы его можно было отменить.
 */
@SuppressWarnings("rawtypes")
public class Progress {
	private final View view;
	private BaseAction action;

	public Progress(View view) {
		this.view = view;
	}

	/**
	 * Registers a started foreground action. Background actions and null (an action finished)
	 * change nothing: a background action's end must not unregister a foreground one. Hiding the
	 * indicator unregisters it.
	 */
	public void setCurrentAction(BaseAction action) {
		if (action != null && !action.isBackground())
			this.action = action;
	}

	public void setVisibility(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible)
			action = null;
	}

	/**
	 * Cancels the action shown by the indicator and hides it.
	 * @return false if no action was being shown
	 */
	public boolean cancel() {
		if (action == null)
			return false;
		BaseAction canceled = action;
		setVisibility(false);
		canceled.cancel();
		return true;
	}
}
