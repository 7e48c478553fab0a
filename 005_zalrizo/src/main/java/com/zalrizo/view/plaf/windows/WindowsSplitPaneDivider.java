/*
 * Windows split-pane divider that gives the one-touch buttons image icons in three brightness
 * states. It can be locked against dragging, and it paints a gradient over the standard look when
 * WindowsSplitPaneUI.isGradientDividerFill allows. A static initializer fills a 4x3 icon table.
 * Rows 0 and 1 hold the left and right arrows, and rows 2 and 3 hold the same arrows turned a
 * quarter turn. configureOneTouchButton picks a row from the orientation and the button's side,
 * and propertyChange reruns it when the orientation changes. lock is called by WindowsSplitPaneUI.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.Painter;

public class WindowsSplitPaneDivider extends com.sun.java.swing.plaf.windows.WindowsSplitPaneDivider {

	private static final long serialVersionUID = 1L;

	private static final ImageIcon leftIcon =
			VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/plaf/windows/icons/OneTouchLeft.png"); //$NON-NLS-1$
	private static final ImageIcon rightIcon =
			VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/plaf/windows/icons/OneTouchRight.png"); //$NON-NLS-1$

	/**
	 * The row is 0 for left or 1 for right, plus 2 for a horizontal split. In setButtonIcons,
	 * column 0 is the rollover icon, column 1 the normal icon and column 2 the pressed icon.
	 */
	private static final Icon[][] oneTouchIcons = new Icon[4][3];

	static {
		oneTouchIcons[0][0] = leftIcon;
		oneTouchIcons[1][0] = rightIcon;
		// Builds the brightened (1.35) and darkened (0.50) versions for the first two rows. Column
		// 0 needs no case because it is the loaded image.
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < oneTouchIcons[i].length; ++j) {
				switch (j) {
				case 1:
					oneTouchIcons[i][j] =
							VColorUtilities.rescaleIconBrightness((ImageIcon) oneTouchIcons[i][0], 1.35f);
					break;
				case 2:
					oneTouchIcons[i][j] =
							VColorUtilities.rescaleIconBrightness((ImageIcon) oneTouchIcons[i][0], 0.50f);
					break;
				}
			}
		}
		// Must run after the brightness loop, because it rotates rows 0 and 1 into rows 2 and 3,
		// column by column.
		for (int i = 2; i < oneTouchIcons.length; ++i) {
			for (int j = 0; j < oneTouchIcons[i].length; ++j) {
				oneTouchIcons[i][j] = createRotatedIcon(oneTouchIcons[i - 2][j]);
			}
		}
	}
	
	/**
	 * Swaps width and height and rotates the original -90 degrees about the centre of the new box.
	 * For example, an 8x12 original becomes 12x8: the centre is (x+6, y+4) and the original is
	 * painted at (x+2, y-2), which the rotation maps onto x..x+12, y..y+8.
	 */
	private static ImageIcon createRotatedIcon(final Icon originalIcon) {
		return new ImageIcon() {

			private static final long serialVersionUID = 1L;
			
			@Override
			public int getIconWidth() {
				return originalIcon.getIconHeight();
			}

			@Override
			public int getIconHeight() {
				return originalIcon.getIconWidth();
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.ImageIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
			 */
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				x = x + (this.getIconWidth() / 2);
				y = y + (this.getIconHeight() / 2);
				// The transform is saved and restored so the rotation does not affect later
				// painting on the same Graphics.
				AffineTransform oldTransform = ((Graphics2D) g).getTransform();
				((Graphics2D) g).rotate(-Math.PI / 2, x, y);
				originalIcon.paintIcon(c, g, x - (this.getIconHeight() / 2), y - (this.getIconWidth() / 2));
				((Graphics2D) g).setTransform(oldTransform);
			}
			
		};
	}

	/**
	 * While true, the three drag methods return early and the divider is disabled.
	 */
	private boolean locked = false;
	private DividerPainter dividerPainter;

	
	public WindowsSplitPaneDivider(WindowsSplitPaneUI ui) {
		super(ui);
		this.dividerPainter = createDividerPainter();
	}


	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		// Standard painting comes first and the gradient goes over it. The children (the one-touch
		// buttons) are then painted again so the gradient does not hide them.
		super.paint(g);
		if (WindowsSplitPaneUI.isGradientDividerFill(splitPane) && (g instanceof Graphics2D)) {
			dividerPainter.paint((Graphics2D) g, this, getWidth(), getHeight());
			this.paintComponents(g);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		// The icon row depends on orientation, so both buttons get new icons.
		// configureOneTouchButton skips buttons that are null.
		if ("orientation".equals(e.getPropertyName())) { //$NON-NLS-1$
			configureOneTouchButton(leftButton, true);
			configureOneTouchButton(rightButton, false);
		}
	}
	
	

	/**
	 * Locking also disables the divider component.
	 */
	protected void lock(boolean locked) {
		this.locked = locked;
		this.setEnabled(!locked);
	}

	protected DividerPainter createDividerPainter() {
		return new DividerPainter();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#createLeftOneTouchButton()
	 */
	@Override
	protected JButton createLeftOneTouchButton() {
		// The button cannot take focus and shows the default cursor rather than the divider's
		// cursor. With no border or content fill, only its icon is drawn.
		JButton leftButton = new JButton();
		leftButton.setFocusable(false);
		leftButton.setCursor(Cursor.getDefaultCursor());
		leftButton.setOpaque(false);
		leftButton.putClientProperty("allowPressOffset", Boolean.FALSE);
		configureOneTouchButton(leftButton, true);
		leftButton.setBorderPainted(false);
		leftButton.setContentAreaFilled(false);
		return leftButton;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#createRightOneTouchButton()
	 */
	@Override
	protected JButton createRightOneTouchButton() {
		JButton rightButton = new JButton();
		rightButton.setFocusable(false);
		rightButton.setCursor(Cursor.getDefaultCursor());
		rightButton.setOpaque(false);
		rightButton.putClientProperty("allowPressOffset", Boolean.FALSE);
		configureOneTouchButton(rightButton, false);
		rightButton.setBorderPainted(false);
		rightButton.setContentAreaFilled(false);
		return rightButton;
	}


	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#prepareForDragging()
	 */
	@Override
	protected void prepareForDragging() {
		// When locked, all three drag steps are skipped, so the divider stays where it is.
		if (!locked) {
			super.prepareForDragging();
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#dragDividerTo(int)
	 */
	@Override
	protected void dragDividerTo(int location) {
		if (!locked) {
			super.dragDividerTo(location);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#finishDraggingTo(int)
	 */
	@Override
	protected void finishDraggingTo(int location) {
		if (!locked) {
			super.finishDraggingTo(location);
		}
	}

	/**
	 * For example, a horizontal split's right button gets 0 + 2 + 1 = 3, the rotated right arrow.
	 */
	private void configureOneTouchButton(JButton button, boolean useLeftArrow) {
		if (button != null) {
			int iconIndex = 0;
			if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				iconIndex += 2;
			}
			if (!useLeftArrow) {
				iconIndex += 1;
			}
			setButtonIcons(button, iconIndex);
		}
	}

	/** Called by configureOneTouchButton */
	private void setButtonIcons(JButton button, int iconIndex) {
		button.setIcon(oneTouchIcons[iconIndex][1]);
		button.setRolloverIcon(oneTouchIcons[iconIndex][0]);
		button.setPressedIcon(oneTouchIcons[iconIndex][2]);
	}


	/**
	 * Paints the gradient background of the split pane divider.
	 */
	protected class DividerPainter implements Painter<Component> {

		private Color backgroundColor;
		private Color highlightColor;
		
		protected DividerPainter() {
			super();
			// Colours are fetched once for each painter; the highlight passes Color.white as the
			// second argument.
			this.backgroundColor = VColorUtilities.createDerivedColor("SplitPaneDivider.background");
			this.highlightColor = VColorUtilities.createDerivedColor("SplitPaneDivider.highlight", Color.white);
		}

		/* (non-Javadoc)
		 * @see javax.swing.Painter#paint(java.awt.Graphics2D, java.lang.Object, int, int)
		 */
		public void paint(Graphics2D g, Component object, int width, int height) {
			paint(g, object, 0, 0, width, height, true);
		}

		/**
		 * For a horizontal split it draws one vertical line per inner column, with alpha rising
		 * from left to right. A width of 6 gives i = 1..4 and alpha 42, 85, 127, 170. A vertical
		 * split does the same down the height. paintBorder adds edge lines and a highlight fill
		 * under the gradient. The caller's colour is restored at the end.
		 */
		void paint(Graphics2D g, Component c, int x, int y, int width, int height, boolean paintBorder) {
			Color oldColor = g.getColor();
			if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
				if (paintBorder) {
					g.setColor(backgroundColor);
					g.drawLine(x, y, x, height - 1 + y);
					g.setColor(highlightColor);
					g.fillRect(x + 1, y, width - 2, height);
				}
				for (int i = 1; i < width - 1; ++i) {
					g.setColor(new Color(backgroundColor.getRed(),
							backgroundColor.getGreen(),
							backgroundColor.getBlue(),
							255 * i / width));
					g.drawLine(x + i, y, x + i, height - 1 + y);
				}
				if (paintBorder) {
					g.setColor(backgroundColor);
					g.drawLine(width - 1, y, width - 1, height - 1 + y);
				}
			} else {
				if (paintBorder) {
					g.setColor(backgroundColor);
					g.drawLine(x, y, width - 1 + x, y);
					g.setColor(highlightColor);
					g.fillRect(x, y + 1, width, height - 2);
				}
				for (int i = 1; i < height - 1; ++i) {
					g.setColor(new Color(backgroundColor.getRed(),
							backgroundColor.getGreen(),
							backgroundColor.getBlue(),
							255 * i / height));
					g.drawLine(x, y + i, width - 1 + x, y + i);
				}
				if (paintBorder) {
					g.setColor(backgroundColor);
					g.drawLine(x, height - 1, width - 1 + x, height - 1);
				}
			}
			g.setColor(oldColor);
		}
	}
	
	
}
