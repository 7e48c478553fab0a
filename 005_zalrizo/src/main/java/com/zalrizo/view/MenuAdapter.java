package com.zalrizo.view;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * An abstract adapter class for receiving menu events. The methods in this class are empty;
 * a subclass overrides the ones it needs.
 */
public abstract class MenuAdapter implements MenuListener {

	/**
	 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
	 */
	public void menuSelected(MenuEvent e) {
	}

	/**
	 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
	 */
	public void menuDeselected(MenuEvent e) {
	}

	/**
	 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
	 */
	public void menuCanceled(MenuEvent e) {
	}
}
