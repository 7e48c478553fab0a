/*
 * Builds and returns a Swing JMenu from the implementation's own configuration.
 */
package com.zalrizo.view.menu;

import javax.swing.JMenu;

public interface IMenuBuilder
{
	JMenu buildMenu();
}
