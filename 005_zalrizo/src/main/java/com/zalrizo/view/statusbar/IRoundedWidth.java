/*
 * Maps a computed width for a component to a rounded width.
 */
package com.zalrizo.view.statusbar;

import java.awt.Component;

public interface IRoundedWidth {
	int getRoundedWidth(int computedWidth, Component component);
}
