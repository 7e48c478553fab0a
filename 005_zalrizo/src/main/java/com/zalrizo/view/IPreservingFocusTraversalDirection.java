package com.zalrizo.view;

/**
 * The interface is implemented by components in order to be able to distinguish between
 * forward and backward focus traversal directions. As it's easily possible to grab
 * focus programtically but it's not so easy to save the direction it seems most optimal
 * to imlement special interface and use it by the view system transparently.
 */
public interface IPreservingFocusTraversalDirection
{
	/**
	 * Saves current state of forward traversal key.
	 * <br><b>Note:</b> Should be called from focus listener to make sure that the state
	 * of focus traversal key correctly determines the next direction. Unfortunately,
	 * the only well-defined place where you can determine it is a focusGained method.
	 * @param aForwardDirection new forward direction state
	 */
	void setForwardTraversalDirection(boolean aForwardDirection);
		
	/**
	 * Returns true if traversal direction is forward
	 * @return
	 */
	boolean isForwardDirection();
}
