package com.zalrizo.view;

import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The purpose of this class is to overcome JMenu limitation to create not 
 * standard menu items for CheckableAction's.
 * Details see in {@link com.zalrizo.view.menu.MenuUtilities MenuUtilities.createMenuItem(Action, boolean)}.
 * 
 */
public class VMenu extends JMenu {


	private static final long serialVersionUID = -1L;

	/**
	 * @see javax.swing.JMenu#JMenu()
	 */
	public VMenu() {
	}

	/**
	 * @see javax.swing.JMenu#JMenu(javax.swing.Action)
	 */
	public VMenu(Action a) {
		super(a);
	}

	/**
	 * @see javax.swing.JMenu#JMenu(java.lang.String)
	 */
	public VMenu(String s) {
		super(s);
	}

	/**
	 * @see javax.swing.JMenu#createActionComponent(javax.swing.Action)
	 */
	protected JMenuItem createActionComponent(Action a) {
		// Every action gets its item from MenuUtilities. Only CheckableAction instances get the
		// non-standard checkable item, so plain actions still get ordinary items.
		return MenuUtilities.createMenuItem(a, a instanceof CheckableAction);
	}
}
