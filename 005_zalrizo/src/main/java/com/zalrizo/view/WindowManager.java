/*
 * Tracks a set of windows that must all share one parent component, giving each window a small
 * non-negative number and remembering which window is active. addWindow attaches a listener and
 * assigns a number, and removeWindow frees the number and detaches the listener. Activation events
 * set the active window, and closing or removing that window clears it. The layout methods pass
 * the current window list and the active window to WindowUtilities, which places the active window
 * last so it ends up in front.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Vector;

public class WindowManager {

	/**
	 * Keeps activeWindow in step with focus: activation makes a window active, and closing the
	 * active window clears it. Deactivation is ignored, so the last activated window stays active
	 * until another one is activated.
	 */
	protected class ActiveWindowCorrector extends WindowAdapter {
		@Override
		public void windowActivated(WindowEvent e) {
			setActiveWindow(e.getWindow());
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
		}

		@Override
		public void windowClosed(WindowEvent e) {
			if (e.getWindow() == activeWindow)
				setActiveWindow(null);
		}
	}

	private Vector<Window> windows = new Vector<Window>(10);

	/**
	 * windowToNumber and numberToWindow are inverse maps, and requestWindowNumber and
	 * freeWindowNumber update both together. A number appears in one map exactly when its window
	 * appears in the other.
	 */
	private Hashtable windowToNumber = new Hashtable(11);

	private Hashtable numberToWindow = new Hashtable(11);

	private Window activeWindow = null;

	private Component parentComponent;

	protected WindowListener activeWindowCorrector_ = new ActiveWindowCorrector();

	public WindowManager(Component parentComponent) {
		this.parentComponent = parentComponent;
	}

	public int addWindow(Window window) {
		// The comparison is by identity, and a mismatched window is rejected before any state
		// changes, so a rejected call leaves no listener or number behind.
		if (window.getParent() != parentComponent)
			throw new IllegalArgumentException("Window must have parent " + parentComponent);
		// Adding the same window twice adds neither a second list entry nor a second listener, and
		// the call returns the number the window already has.
		if (!windows.contains(window)) {
			window.addWindowListener(activeWindowCorrector_);
			windows.addElement(window);
		}
		return requestWindowNumber(window);
	}

	public void removeWindow(Window window) {
		// Calling this for a window that was never added changes nothing: freeWindowNumber returns
		// -1 and removeElement finds no entry.
		freeWindowNumber(window);
		windows.removeElement(window);
		window.removeWindowListener(activeWindowCorrector_);
		if (activeWindow == window)
			activeWindow = null;
	}

	protected int requestWindowNumber(Window window) {
		int result = getWindowNumber(window);
		// Probes upward from 0 for the lowest unused number, so numbers freed by removeWindow are
		// reused. For example, with 0, 1 and 3 taken, a new window gets 2.
		if (result < 0) {
			int number = 0;
			Integer boxedNumber = new Integer(number);
			while (numberToWindow.containsKey(boxedNumber))
				boxedNumber = new Integer(++number);
			numberToWindow.put(boxedNumber, window);
			windowToNumber.put(window, boxedNumber);
			return number;
		}
		else
			return result;
	}

	protected void setActiveWindow(Window active) {
		this.activeWindow = active;
	}

	/**
	 * Returns the number that was released, or -1 if the window held none.
	 */
	protected int freeWindowNumber(Window window) {
		Integer boxedNumber = (Integer)windowToNumber.get(window);
		if (boxedNumber != null) {
			numberToWindow.remove(boxedNumber);
			windowToNumber.remove(window);
			return boxedNumber;
		}
		else
			return -1;
	}

	public int getWindowNumber(Window window) {
		Integer boxedNumber = (Integer)windowToNumber.get(window);
		return (boxedNumber != null ? boxedNumber.intValue() : -1);
	}

	public int getWindowCount() {
		return windows.size();
	}

	/**
	 * This is the position in insertion order, which can differ from the window number. For
	 * example, add A, B and C (numbers 0, 1, 2), then remove A: B now has index 0 but keeps number
	 * 1.
	 */
	public int getIndexOfWindow(Window window) {
		return windows.indexOf(window);
	}

	public Window[] getWindows() {
		Window[] result = new Window[windows.size()];
		windows.copyInto(result);
		return result;
	}

	public Window getActiveWindow() {
		return activeWindow;
	}

	public Dimension getDefaultWindowShift() {
		return WindowUtilities.getDefaultWindowShift();
	}

	public Dimension getDefaultWindowSize() {
		return WindowUtilities.getDefaultWindowSize(parentComponent);
	}

	public void layoutByCascade() {
		WindowUtilities.layoutByCascade(getWindows(), activeWindow, parentComponent);
	}

	public void layoutByTile(boolean vertically) {
		WindowUtilities.layoutByTile(getWindows(), activeWindow, parentComponent, vertically);
	}
}
