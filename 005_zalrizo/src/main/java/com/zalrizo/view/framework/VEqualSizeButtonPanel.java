/*
 * Provides a panel whose inner EqualSizeLayout gives every visible button the largest preferred
 * width and the largest preferred height found among them. The orientation and border choice are
 * fixed in the constructor, which installs the layout and then calls prepare. The add and remove
 * methods revalidate after each change, so the shared cell size is recomputed. Invisible
 * components keep their slot in the component list and in indexOfButton, but take no space and get
 * no gap.
 */
package com.zalrizo.view.framework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * <p>Panel of buttons that all get the same size: the largest preferred size of its buttons.</p>
 * <p>A horizontal panel lays the buttons out in a row aligned to the right (dialog buttons), a vertical one
 * in a column from the top (buttons beside a list).</p>
 */
public class VEqualSizeButtonPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Buttons in a row, aligned to the right. */
	public static final int HORIZONTAL_POZITION = 0;

	/** Buttons in a column, from the top. */
	public static final int VERTICAL_POZITION = 1;

	/** Gap between two buttons and around the panel. */
	protected static final int GAP = 5;

	/** One of HORIZONTAL_POZITION, VERTICAL_POZITION */
	protected int position_;

	/** Whether the panel keeps an empty border of GAP pixels around its buttons. */
	private boolean withBorder_;

	/**
	 * Creates a horizontal panel with an empty border.
	 */
	public VEqualSizeButtonPanel() {
		this(HORIZONTAL_POZITION);
	}

	/**
	 * Creates a panel with an empty border.
	 * @param position HORIZONTAL_POZITION or VERTICAL_POZITION
	 */
	public VEqualSizeButtonPanel(int position) {
		// Delegates with the border turned on, as the no-argument constructor does.
		this(position, true);
	}

	/**
	 * @param position HORIZONTAL_POZITION or VERTICAL_POZITION
	 * @param withBorder whether the panel keeps an empty border of GAP pixels around its buttons
	 */
	public VEqualSizeButtonPanel(int position, boolean withBorder) {
		position_ = position;
		withBorder_ = withBorder;
		setLayout(new EqualSizeLayout());
		// prepare is overridable and called from the constructor, so a subclass version runs
		// before that subclass's own fields are initialised.
		prepare();
	}

	/**
	 * Sets the panel up after its layout is installed: the empty border when the panel keeps one.
	 * Subclasses may put another layout in place before calling this.
	 */
	protected void prepare() {
		if (withBorder_) {
			setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
		}
	}

	/**
	 * Adds the button after the others.
	 */
	public void addButton(AbstractButton button) {
		// Revalidating makes a larger new button widen every other button.
		add(button);
		revalidate();
	}

	/**
	 * Adds the button at the given index (an index past the end appends it).
	 */
	public void addButton(AbstractButton button, int index) {
		// Removing first lets a button already in the panel be moved: with three buttons, moving
		// the first to index 5 removes it, clamps 5 to 2 and appends it.
		if (button.getParent() == this) {
			remove(button);
		}
		// A negative index becomes 0, and one past the end becomes the current count.
		add(button, Math.max(0, Math.min(index, getComponentCount())));
		revalidate();
	}

	/**
	 * Removes the button, if the panel holds it.
	 */
	public void removeButton(AbstractButton button) {
		// A button held by another container is left where it is; repaint clears the space it
		// occupied.
		if (button.getParent() == this) {
			remove(button);
			revalidate();
			repaint();
		}
	}

	/**
	 * @return the index of the button in the panel, or -1
	 */
	public int indexOfButton(AbstractButton button) {
		// Matches by identity and counts invisible components too, so the index agrees with the
		// one addButton uses.
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) == button) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return HORIZONTAL_POZITION or VERTICAL_POZITION
	 */
	public int getPosition() {
		return position_;
	}

	/**
	 * Lays the visible components out with the size of the largest one.
	 */
	protected class EqualSizeLayout implements LayoutManager {

		/**
		 * The layout keeps no per-component state and reads the container on every call, so these
		 * callbacks have nothing to do.
		 */
		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		/**
		 * Width and height are maximised independently: buttons of 80x20 and 60x26 give a cell of
		 * 80x26.
		 */
		protected Dimension getCellSize(Container parent) {
			Dimension result = new Dimension(0, 0);
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component component = parent.getComponent(i);
				if (component.isVisible()) {
					Dimension size = component.getPreferredSize();
					result.width = Math.max(result.width, size.width);
					result.height = Math.max(result.height, size.height);
				}
			}
			return result;
		}

		protected int getVisibleCount(Container parent) {
			int result = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				if (parent.getComponent(i).isVisible()) {
					result++;
				}
			}
			return result;
		}

		public Dimension preferredLayoutSize(Container parent) {
			Dimension cell = getCellSize(parent);
			int count = getVisibleCount(parent);
			// Gaps lie only between buttons. Three buttons with an 80x26 cell and 5-pixel insets
			// need 3*80+2*5+10 = 260 by 36 in a row.
			int gaps = Math.max(0, count - 1) * GAP;
			Insets insets = parent.getInsets();
			if (position_ == VERTICAL_POZITION) {
				return new Dimension(cell.width + insets.left + insets.right,
						cell.height * count + gaps + insets.top + insets.bottom);
			}
			return new Dimension(cell.width * count + gaps + insets.left + insets.right,
					cell.height + insets.top + insets.bottom);
		}

		public Dimension minimumLayoutSize(Container parent) {
			// The panel asks for its full preferred size even as a minimum, so it does not shrink
			// its buttons.
			return preferredLayoutSize(parent);
		}

		public void layoutContainer(Container parent) {
			Dimension cell = getCellSize(parent);
			Insets insets = parent.getInsets();
			int count = getVisibleCount(parent);
			int x;
			int y = insets.top;
			if (position_ == VERTICAL_POZITION) {
				x = insets.left;
				// In a column the buttons stretch to the inner width when the panel is wider than
				// the cell; the height stays at the cell height.
				cell.width = Math.max(cell.width, parent.getWidth() - insets.left - insets.right);
			} else {
				// The row is right-aligned: a 300-pixel-wide panel with 5-pixel insets and a
				// 260-pixel row starts at x = 35. In a narrower panel, the row starts at the left
				// inset and runs past the right edge.
				x = Math.max(insets.left, parent.getWidth() - insets.right - cell.width * count - Math.max(0, count - 1) * GAP);
			}
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component component = parent.getComponent(i);
				// Hidden components take no cell and add no gap.
				if (!component.isVisible()) {
					continue;
				}
				component.setBounds(x, y, cell.width, cell.height);
				if (position_ == VERTICAL_POZITION) {
					y += cell.height + GAP;
				} else {
					x += cell.width + GAP;
				}
			}
		}
	}
}
