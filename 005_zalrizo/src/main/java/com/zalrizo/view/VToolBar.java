/*
 * A Swing tool bar that can collapse to a thin strip, be hidden, and switch its VRiseButton
 * children between text and icon labels from a right-click popup. The mouse handlers, the popup
 * item actions and the bean setters all go through setCollapsed, showTextLabels, showIcons and
 * setHideable, which keep the boolean fields and the check box states in step. Collapsing hides
 * every child, shrinks getPreferredSize to a 10-pixel thickness and replaces normal painting.
 * VToolBarBorder reads collapsed_, resizeBorder_ and the orientation back from this bar when it
 * sizes and paints itself.
 */
package com.zalrizo.view;

import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class VToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;
	/**
	 * Thickness in pixels of a collapsed bar across its orientation; getPreferredSize uses it.
	 */
	protected static final int COLLAPSED_MIN_SIDE = 10;
	/**
	 * Length of the bevel that VToolBarBorder paints along a collapsed bar.
	 */
	public static final int COLLAPSED_MAX_SIDE = 50;

	// Context Menu
	protected JPopupMenu contextPopup_ = new JPopupMenu();
	protected JSeparator separator_ = new JSeparator();

	// Properties
	protected boolean contextMenuShowed_ = true;
	/**
	 * Starts false, which matches the Hide item being disabled in the constructor; setHideable
	 * keeps the two in step.
	 */
	protected boolean hideable_ = false;
	protected JCheckBoxMenuItem showTextItem_ = MenuUtilities.createCheckBoxMenuItem("Show text labels", false);
	protected JCheckBoxMenuItem showIconItem_ = MenuUtilities.createCheckBoxMenuItem("Show icons", true);
	protected boolean resizeBorder_ = true;
	protected VToolBarBorder border_ = new VToolBarBorder(this);

	// MenuItems
	protected JMenuItem hideItem_ = MenuUtilities.createMenuItem("Hide");
	protected JMenuItem collapseItem_ = MenuUtilities.createMenuItem("Collapse");

	protected boolean custom_ = true;
	/**
	 * textShowed_ and iconShowed_ mirror the two check box items; the toggle actions flip these
	 * fields rather than reading the item state.
	 */
	protected boolean textShowed_ = false;
	protected boolean iconShowed_ = true;
	protected boolean collapsed_ = false;

	public VToolBar() {
		hideItem_.setEnabled(false);
		setBorder(border_);

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// isMetaDown is true for the right mouse button, so a right click opens the popup
				// only while the menu is allowed; setCollapsed disallows it on a collapsed bar.
				if (e.isMetaDown() && contextMenuShowed_) {
					onContextMenu(e);
				}
				// Any click, even a single one, expands a collapsed bar, and a left double click
				// collapses an expanded one; a right double click leaves an expanded bar as it is.
				if (getCollapsed()) {
					setCollapsed(false);
				} else {
					if (!e.isMetaDown() && e.getClickCount() >= 2) {
						setCollapsed(true);
					}
				}
			}
		});

		hideItem_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				revalidate();
			}
		});

		collapseItem_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCollapsed(true);
			}
		});

		showTextItem_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggling from the field means one click flips the state, and showTextLabels then
				// sets the check box to match.
				showTextLabels(textShowed_ ? false : true);
			}
		});

		showIconItem_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showIcons(iconShowed_ ? false : true);
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				onHide(e);
			}

			public void componentShown(ComponentEvent e) {
				onShow(e);
			}
		});

		contextPopup_.add(hideItem_);
		contextPopup_.add(collapseItem_);
		contextPopup_.add(separator_);
		contextPopup_.add(showTextItem_);
		contextPopup_.add(showIconItem_);
		
		// The drag listener is installed last; if installing it fails, the error is printed and
		// the bar stays usable without drag-to-expand.
		try {
			initDragListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its resize border till to the last this toolbar button position
	 */
	public void setResizeBorder(boolean show) {
		// VToolBarBorder reads this on each paint; nothing here repaints, so the change shows at
		// the next repaint.
		resizeBorder_ = show;
	}

	public boolean isResizeBorder() {
		return resizeBorder_;
	}

	protected void onContextMenu(MouseEvent e) {
		contextPopup_.show(this, e.getX(), e.getY());
	}

	protected void onHide(ComponentEvent e) {
		contextPopup_.setVisible(false);
		getParent().repaint();
	}

	public void setCollapsed(boolean flag) {
		collapsed_ = flag;
		// A collapsed bar gets no popup, and expanding turns the popup back on even if
		// setContextMenuShowed(false) was called earlier.
		setContextMenuShowed(!flag);

		// Expanding makes every child visible, including any that were hidden before the bar was
		// collapsed.
		for (int i = 0; i < this.getComponentCount(); i++) {
			this.getComponent(i).setVisible(!flag);
		}

		revalidate();
	}

	public boolean getCollapsed() {
		return collapsed_;
	}

	protected void onShow(ComponentEvent e) {
	}

	public void setCustomizible(boolean custom) {
		// Only a real change touches the items; the two display check boxes are enabled exactly
		// while custom_ is true.
		if (custom_ != custom) {
			custom_ = custom;

			showTextItem_.setEnabled(custom_);
			showIconItem_.setEnabled(custom_);
		}
	}

	public boolean isCustomizible() {
		return custom_;
	}

	public void showTextLabels(boolean flag) {
		textShowed_ = flag;
		showTextItem_.setState(flag);

		Component[] comp = this.getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof VRiseButton) {
				VRiseButton b = (VRiseButton) comp[i];
				if (flag) {
					b.setTextShowed(true);
				} else {
					// Text is turned off only on buttons that have an image, so a text-only button
					// keeps its label; each such switch also forces icons back on, so a button
					// with an image is not left blank.
					if (null != b.getImage()) {
						b.setIconShowed(true);
						b.setTextShowed(false);
						iconShowed_ = true;
						showIconItem_.setState(true);
					}
				}
			}
		}
		revalidate();
	}

	public boolean isTextLabels() {
		return textShowed_;
	}

	public void showIcons(boolean flag) {
		iconShowed_ = flag;
		showIconItem_.setState(flag);

		Component[] comp = this.getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof VRiseButton) {
				VRiseButton b = (VRiseButton) comp[i];
				if (flag) {
					b.setIconShowed(true);
				} else {
					// Mirror of showTextLabels: icons are hidden only on buttons with non-null
					// text, and each such button forces the text labels option back on.
					if (null != b.getButtonText()) {
						b.setTextShowed(true);
						b.setIconShowed(false);
						textShowed_ = true;
						showTextItem_.setState(true);
					}
				}
			}
		}
		revalidate();
	}

	public boolean isIcons() {
		return iconShowed_;
	}

	public void setContextMenuShowed(boolean flag) {
		contextMenuShowed_ = flag;
	}

	public boolean isContextMenuShowed() {
		return contextMenuShowed_;
	}

	public void setHideable(boolean flag) {
		if (hideable_ != flag) {
			hideable_ = flag;

			hideItem_.setEnabled(hideable_);
		}
	}

	public boolean isHideable() {
		return hideable_;
	}

	public void addSeparator() {
		this.add(new VSeparator());
	}

	public Dimension getPreferredSize() {
		if (collapsed_) {
			if(isHorizontal()) {
				// Example: a horizontal bar whose normal preferred size is 300x28 reports 300x10
				// while collapsed.
				return new Dimension(super.getPreferredSize().width, COLLAPSED_MIN_SIDE);
			} else {
				return new Dimension(COLLAPSED_MIN_SIDE, super.getPreferredSize().height);
			}
		} else {
			return super.getPreferredSize();
		}
	}

	public void paint(Graphics g) {
		if (collapsed_) {
			// A collapsed bar draws only a raised 3D rectangle and its border; its children are
			// not painted.
			g.draw3DRect(0, 0, getWidth(), getHeight(), true);
			paintBorder(g);

			int y1, y2;
			y1 = 1;
			y2 = 8;
			Point a, b, c;
			a = new Point(10, y1);
			b = new Point(14, y2);
			c = new Point(18, y1);
		} else {
			super.paint(g);
		}
	}

	public static class VSeparator extends Separator {
		private static final long serialVersionUID = 1L;

		public VSeparator() {
		}

		public VSeparator(Dimension size) {
			super(size);
		}

		public void paint(Graphics g) {
			// The separator lines are only painted under the Windows look and feel
			if (! (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel )) {
				return;
			}

			// The parent's layout must be a BoxLayout; otherwise the cast throws
			// ClassCastException.
			float alignment = ((BoxLayout) getParent().getLayout()).getLayoutAlignmentX(getParent());
			Color c = g.getColor();
			g.setColor(SystemColor.controlShadow);
			// An X alignment of exactly 0.5 selects a vertical pair of lines at x 3 and 4 spanning
			// the height; any other value draws the horizontal pair at y 3 and 4. Shadow is drawn
			// first, then highlight.
			if (0.5 == alignment) {
				//vertical line
				//Line 1
				g.drawLine(3, 1, 3, getSize().height - 1);
				// Line 2
				g.setColor(SystemColor.controlLtHighlight);
				g.drawLine(4, 1, 4, getSize().height - 1);
			} else {
				//horizontal line
				//Line 1
				g.drawLine(1, 3, getSize().width - 1, 3);
				// Line 2
				g.setColor(SystemColor.controlLtHighlight);
				g.drawLine(1, 4, getSize().width - 1, 4);
			}
			// Restores the caller's color so later painting with g is unaffected.
			g.setColor(c);
		}

		public Dimension getMaximumSize() {
			Dimension result = new Dimension(10, 10);
			Container parent = getParent();
			if (null != parent) {
				// Example: inside a 400x30 parent the separator may grow to 10x500, and inside a
				// 30x400 parent to 500x10; without a parent it stays 10x10.
				if (parent.getSize().width > parent.getSize().height) {
					result = new Dimension(10, 500);
				} else {
					result = new Dimension(500, 10);
				}
			}
			return result;
		}
	}

	public boolean isHorizontal() {
		return super.getOrientation() == HORIZONTAL;
	}
	private void initDragListener() throws Exception {
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				this_mouseDragged(e);
			}
		});
	}

	/**
	 * Any drag on the bar expands it, whether or not it was collapsed.
	 */
	void this_mouseDragged(MouseEvent e) {
		setCollapsed(false);

	}

}
