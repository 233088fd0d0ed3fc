package com.zenlavan.swipelistview;

/**
 * Listener with different events on SwipeListView
 */
public interface SwipeListViewListener {

	/**
	 * Called when the menu is offset
	 * 
	 * @param position
	 *            Position on ListView
	 * @param x
	 *            The x of the item offset
	 */
	void onMove(int position, float x);

	/**
	 * Called when the menu opens
	 * 
	 * @param position
	 *            Position on ListView
	 * @param toRight
	 *            If opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when the menu closes
	 * 
	 * @param position
	 *            Position on ListView
	 * @param fromRight
	 *            If closed from the right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when the menu starts to open
	 * 
	 * @param position
	 *            Position on ListView
	 * @param action
	 *            action ON or OFF
	 * @param right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when the menu begins to close
	 * 
	 * @param position
	 * @param right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when user clicking on front view
	 * 
	 * @param position
	 */
	void onClickFrontView(int position);

	/**
	 * Called when user clicking on back view
	 * 
	 * @param position
	 */
	void onClickBackView(int position);

	/**
	 * Called when user dismisses items
	 * 
	 * @param reverseSortedPositions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when user is chosing
	 */
	void onChoiceStarted();

	/**
	 * Called when choice is done
	 */
	void onChoiceEnded();

	/**
	 * Called when view is switching from choice mode to swipe mode
	 * 
	 * @param position
	 * @param selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when user changes list item
	 */
	void onListChanged();

	/**
	 * Called when user scrolls to bottom of list
	 */
	void onLastListItem();

	/**
	 * Called when user scrolls to top of list
	 */
	void onFirstListItem();

	/**
	 * Called when the swipe mode is changed
	 * 
	 * @param swipeMode
	 *            The swipe mode selected
	 * 
	 * @return the swipe mode to use
	 */
	int onChangeSwipeMode(int swipeMode);
}
