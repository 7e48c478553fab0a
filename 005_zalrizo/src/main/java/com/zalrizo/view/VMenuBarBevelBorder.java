package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.plaf.windows.WindowsMenuBarUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * The special bevel border for menu bars that allows to draw specific look
 * of menu bar in Windows Look and Feel.
 * 
 */
public class VMenuBarBevelBorder extends VTinyBevelBorder {

	private static final long serialVersionUID = 1L;

	protected final int LEFTMARGIN = 11;
	
	/**
	 * Constructor
	 * @see com.zalrizo.view.VTinyBevelBorder#VTinyBevelBorder(int)
	 * @param bevelType the type of bevel for the border
	 */
	public VMenuBarBevelBorder(int bevelType) {
		super(bevelType);
	}
	
	/**
	 * Overridden so that in the Windows Look and Feel a left margin is reserved for the grip
	 * and a two-pixel inset is used on the other sides.
	 * @param c the component for which this border insets value applies
	 * @return the Insets object
	 */
	public Insets getBorderInsets(Component c) {
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			// The 11-pixel left margin keeps menu items clear of the grip painted in
			// paintRaisedBevel, which uses columns 4 to 9.
			return new Insets(2, LEFTMARGIN, 2, 2);
		}
		return super.getBorderInsets(c);
	}
	
	
	/**
	 * Paints the border for the specified component at the specified position with the specified size.
	 * @param c the component for which this border is being paint
	 * @param g the paint graphics
	 * @param x the x position of the painted border
	 * @param y the y position of the painted border
	 * @param width the width of the painted border
	 * @param height the height of the painted border
	 */
	protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			int rightX = width;

			if (c instanceof JMenuBar && ((JMenuBar) c).getUI() instanceof WindowsMenuBarUI 
					&& c.getParent() instanceof JLayeredPane && 
					c.getParent().getParent() instanceof JRootPane && c.getParent().getParent().getParent() instanceof JFrame){
				rightX = width;
			}
	
			super.paintRaisedBevel(c,g,x,y,rightX,height);

			Color oldColor = g.getColor();
			int bottomY = height;

			int w = width;
			int leftGap = 4;
			int topGap = 2;


			// Grip coordinates are relative to the border origin. The translation and the colour
			// change are both undone at the end, so later painting is unaffected.
			g.translate(x,y);

			// The grip is two ridges, at x 4 and x 7. Each has a highlight line on its left with a
			// one-pixel cap at the top. Lines run from y 2 to height-3, so a 20-pixel bar gives y
			// 2 to 17.
			g.setColor(getHighlightOuterColor(c));
			g.drawLine(leftGap, topGap, leftGap, bottomY - topGap - 1);
			g.drawLine(leftGap, topGap, leftGap + 1, topGap);

			g.drawLine(leftGap + 3, topGap, leftGap + 3, bottomY - topGap - 1);
			g.drawLine(leftGap + 3, topGap, leftGap + 4, topGap);


			// The shadow side of each ridge, at x 6 and x 9, gets a one-pixel foot at the bottom.
			g.setColor(getShadowOuterColor(c).brighter());

			g.drawLine(leftGap + 2, topGap, leftGap + 2, bottomY - topGap - 1);
			g.drawLine(leftGap + 2, bottomY - topGap - 1, leftGap + 1, bottomY - topGap - 1);

			g.drawLine(leftGap + 5, topGap, leftGap + 5, bottomY - topGap - 1);
			g.drawLine(leftGap + 5, bottomY - topGap - 1, leftGap + 4, bottomY - topGap - 1);

			g.translate(-x,-y);
			g.setColor(oldColor);

		} else 
			super.paintRaisedBevel(c,g,x,y,width,height);
	}
	
}
