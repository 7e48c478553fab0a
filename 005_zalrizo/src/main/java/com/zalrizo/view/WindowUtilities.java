/*
 * Static helpers that size and place windows inside a parent component's area, or inside the
 * screen area when the parent is null. Cascade gives each window three quarters of that area and
 * staggers the windows diagonally. Tile splits the area evenly into columns or rows. Both layouts
 * place the non-active windows first, in array order, and the active window last. They restore
 * Frames to the normal state and bring each window to front, so the active window ends on top.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

public class WindowUtilities {

	public static final int DEFAULT_SHIFT = 25;

	/**
	 * The number of distinct cascade positions before the offsets wrap back to the origin.
	 */
	public static final int CASCADE_SIZE = 10;

	/**
	 * @return Default shift for windows in cascade mode.
	 */
	public static Dimension getDefaultWindowShift() {
		return new Dimension(DEFAULT_SHIFT, DEFAULT_SHIFT);
	}

	/**
	 * @return Default size for windows. Size is determined as 3/4 of parentComponent
	 * size or as 3/4 of screen size in case there is no parent component.
	 */
	public static Dimension getDefaultWindowSize(Component parentComponent) {
		Dimension result = (parentComponent != null ? parentComponent.getSize() : Toolkit
			.getDefaultToolkit().getScreenSize());
		// Multiplies before dividing so integer rounding happens only once. For example, a height
		// of 801 gives 2403 / 4 = 600, and a width of 1000 gives 750.
		result.width *= 3;
		result.width /= 4;
		result.height *= 3;
		result.height /= 4;
		return result;
	}

	public static void layoutByCascade(Window[] windows, Window active, Component parentComponent) {
		if (windows.length > 0) {
			Dimension windowSize = getDefaultWindowSize(parentComponent);
			Dimension shift = getDefaultWindowShift();
			// Counts only non-active windows, so the active window takes the next free slot after
			// all of them.
			int counter = 0;
			for (int i = 0; i < windows.length; ++i) {
				if (windows[i] != active) {
					// Offsets wrap every CASCADE_SIZE windows. With a shift of 25, counter 9 sits
					// at (225, 225), counter 10 returns to (0, 0), and counter 11 is at (25, 25).
					int x = shift.width * (counter % CASCADE_SIZE);
					int y = shift.height * (counter % CASCADE_SIZE);
					++counter;
					windows[i].setBounds(x, y, windowSize.width, windowSize.height);
					if (windows[i] instanceof Frame)
						((Frame)windows[i]).setState(Frame.NORMAL);
					windows[i].validate();
					windows[i].toFront();
				}
			}
			// The active window is positioned even if it is not in the array. It gets the slot
			// that follows the last non-active window.
			if (active != null) {
				active.setBounds(shift.width * (counter % CASCADE_SIZE), shift.height
					* (counter % CASCADE_SIZE), windowSize.width, windowSize.height);
				if (active instanceof Frame)
					((Frame)active).setState(Frame.NORMAL);
				active.validate();
				active.toFront();
			}
		}
	}

	public static void layoutByTile(Window[] windows, Window active, Component parentComponent,
		boolean vertically) {
		if (windows.length > 0) {
			Dimension availableSize = (parentComponent != null ? parentComponent.getSize()
				: Toolkit.getDefaultToolkit().getScreenSize());
			// The divisor counts every window, the active one included. For example, a width of
			// 1200 with 3 windows tiled vertically gives 400 px columns at x = 0, 400 and 800, and
			// the active window takes 800. Integer division leaves any remainder unused, so 1000 /
			// 3 gives 333 px columns.
			int windowWidth = (vertically ? availableSize.width / windows.length
				: availableSize.width);
			int windowHeight = (vertically ? availableSize.height : availableSize.height
				/ windows.length);
			int x = 0;
			int y = 0;
			for (int i = 0; i < windows.length; ++i) {
				if (windows[i] != active) {
					windows[i].setBounds(x, y, windowWidth, windowHeight);
					if (windows[i] instanceof Frame)
						((Frame)windows[i]).setState(Frame.NORMAL);
					windows[i].validate();
					windows[i].toFront();
					// Only one coordinate advances: a vertical tiling lays the windows side by
					// side, moving x, while a horizontal tiling stacks them, moving y.
					x += (vertically ? windowWidth : 0);
					y += (vertically ? 0 : windowHeight);
				}
			}
			if (active != null) {
				active.setBounds(x, y, windowWidth, windowHeight);
				if (active instanceof Frame)
					((Frame)active).setState(Frame.NORMAL);
				active.validate();
				active.toFront();
			}
		}
	}

}
