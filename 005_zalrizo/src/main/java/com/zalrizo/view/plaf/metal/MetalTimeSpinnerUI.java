/*
 * Lays out and wires a time spinner's editor and its two arrow buttons. createLayout hands Swing a
 * lazily built TimeSpinnerLayoutManager. That manager records children by their "Next", "Previous"
 * and "Editor" constraint names, then places the editor on one side and stacks the buttons on the
 * other, with the side chosen by component orientation. When the editor is a JTextField, a focus
 * listener releases any arrow button still pressed as the editor loses focus. The layout manager
 * and the listener are held per UI instance, so createUI builds a new delegate for each spinner.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VTimeSpinner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InsetsUIResource;

public class MetalTimeSpinnerUI extends MetalSpinnerUI {
	/**
	 * Shared zero size that stands in for the preferred size of a child that was never added.
	 */
	private static final Dimension EMPTY_SIZE = new Dimension(0, 0);

	/**
	 * Creates a new UI delegate for the specified component.
	 *
	 * @param x the component
	 *
	 * @return the UI delegate
	 */
	public static ComponentUI createUI(JComponent x) {
		return new MetalTimeSpinnerUI();
	}
	
	/**
	 * Paints nothing itself, so all drawing is left to the spinner's children.
	 */
	public void paint(Graphics g, JComponent c) {
	}

	protected LayoutManager createLayout() {
		return getLayoutManager();
	}

	private TimeSpinnerLayoutManager layoutManager;

	private FocusListener focusListener;

	protected void installListeners() {
		super.installListeners();
		JComponent editor = spinner.getEditor();
		if (editor instanceof JTextField) {
			// Only a JTextField editor gets the listener, and uninstallListeners applies the same
			// test so adding and removing stay paired.
			editor.addFocusListener(getFocusListener());
		}
	}

	protected void uninstallListeners() {
		JComponent editor = spinner.getEditor();
		if (editor instanceof JTextField) {
			// Removal goes through getFocusListener before the field is cleared, so the same
			// instance added at install is removed; clearing it afterwards lets a later install
			// build a fresh one.
			editor.removeFocusListener(getFocusListener());
		}
		focusListener = null;
		super.uninstallListeners();
	}

	private FocusListener getFocusListener() {
		if (focusListener == null) {
			focusListener = new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					int count = spinner.getComponentCount();
					for (int i = 0; i < count; i++) {
						Component c = spinner.getComponent(i);
						if (c instanceof AbstractButton) {
							// A synthetic one-click release at (0, 0) is followed by clearing the
							// model's pressed flag, so no arrow button stays pressed after the
							// editor loses focus.
							c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 0, 0, 1, false));
							((AbstractButton) c).getModel().setPressed(false);
						}
					}
				}

			};
		}
		return focusListener;
	}

	private class TimeSpinnerLayoutManager implements LayoutManager {
		private Component next = null;

		private Component previous = null;

		private Component editor = null;

		/**
		 * Children are remembered only when added under one of the three constraint names; a child
		 * added under any other name is ignored and never positioned.
		 */
		public void addLayoutComponent(String name, Component child) {
			if ("Next".equals(name)) {
				next = child;
			} else if ("Previous".equals(name)) {
				previous = child;
			} else if ("Editor".equals(name)) {
				editor = child;
			}
		}

		public void removeLayoutComponent(Component child) {
			if (child == next) {
				next = null;
			} else if (child == previous) {
				previous = null;
			} else if (child == editor) {
				editor = null;
			}
		}

		private Dimension getPreferredSizeOrEmpty(Component component) {
			return component == null ? EMPTY_SIZE : component.getPreferredSize();
		}

		public Dimension preferredLayoutSize(Container parent) {
			Dimension nextD = getPreferredSizeOrEmpty(next);
			Dimension previousD = getPreferredSizeOrEmpty(previous);
			Dimension editorD = getPreferredSizeOrEmpty(editor);

			// Force the editors height to be a multiple of 2
			editorD.height = ((editorD.height + 1) / 2) * 2;

			// Width is the editor width plus the wider arrow button plus the horizontal insets;
			// height is the rounded editor height plus the vertical insets, and the buttons add no
			// height. For example, an editor 21 high becomes (22 / 2) * 2 = 22, while 20 stays 20.
			Dimension size = new Dimension(editorD.width, editorD.height);
			size.width += Math.max(nextD.width, previousD.width);
			Insets insets = parent.getInsets();
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
			return size;
		}

		public Dimension minimumLayoutSize(Container parent) {
			// Minimum equals preferred, so the layout never reports a smaller usable size.
			return preferredLayoutSize(parent);
		}

		private void setBoundsIfPresent(Component component, int x, int y, int width, int height) {
			if (component != null) {
				component.setBounds(x, y, width, height);
			}
		}

		public void layoutContainer(Container parent) {
			int width = parent.getWidth();
			int height = parent.getHeight();
			Insets insets = parent.getInsets();
			Dimension nextD = getPreferredSizeOrEmpty(next);
			Dimension previousD = getPreferredSizeOrEmpty(previous);
			int buttonsWidth = Math.max(nextD.width, previousD.width);
			int editorHeight = height - (insets.top + insets.bottom);

			Insets nextInsets;
			// When the spinner reports isInsideComponent, the buttons get zero insets and the
			// editor shifts right by 2. Otherwise the look-and-feel's arrow button insets apply,
			// falling back to the spinner's own insets when that key is unset.
			if (((VTimeSpinner) spinner).isInsideComponent()) {
				nextInsets = new InsetsUIResource(0, 0, 0, 0);
				insets.left += 2;
			} else {
				nextInsets = UIManager.getInsets("Spinner.arrowButtonInsets");
				if (nextInsets == null) {
					nextInsets = insets;
				}
			}

			int editorX, editorWidth, buttonsX;
			boolean isLeft = parent.getComponentOrientation().isLeftToRight();
			// Left-to-right example: width 100, insets.left 2, buttonsWidth 16 and
			// nextInsets.right 1 give editorX 2, editorWidth 81 and buttonsX 83. Right-to-left
			// puts the buttons at nextInsets.left and the editor just after them.
			if (isLeft) {
				editorX = insets.left;
				editorWidth = width - insets.left - buttonsWidth - nextInsets.right;
				buttonsX = width - buttonsWidth - nextInsets.right;
			} else {
				buttonsX = nextInsets.left;
				editorX = buttonsX + buttonsWidth;
				editorWidth = width - nextInsets.left - buttonsWidth - insets.right;
			}

			int nextY = nextInsets.top;
			// The upper button takes the odd pixel: height 21 with top inset 0 gives nextHeight
			// 11, previousY 11, and previousHeight 10 minus nextInsets.bottom.
			int nextHeight = height / 2 + height % 2 - nextY;
			int previousY = nextInsets.top + nextHeight;
			int previousHeight = height - previousY - nextInsets.bottom;

			// Absent children are skipped, so a spinner holding only some of the three parts still
			// lays out.
			setBoundsIfPresent(editor, editorX, insets.top, editorWidth, editorHeight);
			setBoundsIfPresent(next, buttonsX, nextY, buttonsWidth, nextHeight);
			setBoundsIfPresent(previous, buttonsX, previousY, buttonsWidth, previousHeight);
		}

		private void copyToolTipText(JComponent spinner) {
			// Pushes the spinner's tooltip to each child: onto the text field inside a
			// DefaultEditor, or directly onto any other JComponent child.
			String tip = spinner.getToolTipText();
			Component[] children = spinner.getComponents();
			for (int counter = 0; counter < children.length; counter++) {
				if ((children[counter]) instanceof JSpinner.DefaultEditor) {
					JTextField tf = ((JSpinner.DefaultEditor) children[counter]).getTextField();
					if (tf != null) {
						tf.setToolTipText(tip);
					}
				} else if ((children[counter]) instanceof JComponent) {
					((JComponent) children[counter]).setToolTipText(spinner.getToolTipText());
				}
			}
		}
	}

	/**
	 * Built once per UI instance and reused, so every createLayout call returns the same manager
	 * and its recorded children persist.
	 */
	private TimeSpinnerLayoutManager getLayoutManager() {
		if (layoutManager == null) {
			layoutManager = new TimeSpinnerLayoutManager();
		}
		return layoutManager;
	}

}
