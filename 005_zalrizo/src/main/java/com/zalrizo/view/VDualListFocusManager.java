/*
 * Swing focus manager whose processKeyEvent override passes every event unchanged to
 * DefaultFocusManager, so key handling matches the default.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultFocusManager;

public class VDualListFocusManager extends DefaultFocusManager {

	/**
	 * Constructor.
	 */
	public VDualListFocusManager() {

	}

	/**
	 * @see java.awt.DefaultKeyboardFocusManager#processKeyEvent(java.awt.Component, java.awt.event.KeyEvent)
	 */
	public void processKeyEvent(Component component, KeyEvent e) {
		super.processKeyEvent ( component, e );
	}


}
