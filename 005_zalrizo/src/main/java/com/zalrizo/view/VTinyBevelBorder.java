package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * A BevelBorder with different margins.
 */
public class VTinyBevelBorder extends BevelBorder {

	private static final long serialVersionUID = 1L;

	/**
	 * Light border weight.
	 */
	public static final int BORDER_TINY = 0;
	
	/**
	 * Heavy border weight.
	 */
	public static final int BORDER_HEAVY = 1;

	/**
	 * 0 is BORDER_TINY; any other value paints with the heavy colors.
	 */
	private int borderWeight = 0;
	private int leftInset;
	private int topInset;
	private int rightInset;
	private int bottomInset;	
	
	/**
	 * Creates a tiny bevel border of the specified <code>type</code>.
	 *
	 * @param type   one of the following values:
	 * <ul>
	 * <li>BevelBorder.RAISED
	 * <li>BevelBorder.LOWERED
	 * </ul>
	 */
	public VTinyBevelBorder(int type) {
		this(type, BORDER_TINY);
	}
	
	/**
	 * Creates a bevel border of the specified <code>type</code>
	 * and border weight.
	 *
	 * @param type   one of the following values:
	 * <ul>
	 * <li>BevelBorder.RAISED
	 * <li>BevelBorder.LOWERED
	 * </ul>
	 * @param borderWeight one of the following values:
	 * <ul>
	 * <li>BORDER_TINY
	 * <li>BORDER_HEAVY
	 * </ul>
	 */
	public VTinyBevelBorder(int type, int borderWeight) {
		// Defaults to 3 pixels on every side.
		this(type, borderWeight, 3, 3, 3, 3);
		this.borderWeight = borderWeight;
	}
	
	/**
	 * Construct a bevel border that uses the specified insets.
	 *
	 * @param type   one of the following values:
	 * <ul>
	 * <li>BevelBorder.RAISED
	 * <li>BevelBorder.LOWERED
	 * </ul>
	 * @param borderWeight one of the following values:
	 * <ul>
	 * <li>BORDER_TINY
	 * <li>BORDER_HEAVY
	 * </ul>
	 */
	public VTinyBevelBorder(int type, int borderWeight, int left, int top, int right, int bottom) {
		super(type);
		this.borderWeight = borderWeight;
		this.leftInset = left;
		this.topInset = top;
		this.rightInset = right;
		this.bottomInset = bottom;
	}

	@Override
	protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
		// Custom painting applies only under WindowsLookAndFeel; any other look and feel gets the
		// standard bevel.
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			Color oldColor = g.getColor();
			int h = height;
			int w = width;
	
			g.translate(x, y);
	
			// A lowered border has shadow along the top and left and highlight along the bottom
			// and right. The heavy weight uses the darker shadow and the less bright highlight.
			if (borderWeight == 0) {
				g.setColor(SystemColor.controlShadow);	
			} else {
				g.setColor(SystemColor.controlDkShadow);
			}
			// The top and left lines start one pixel in, so the outer row and column on those
			// sides stay unpainted.
			g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
			g.drawLine(x + 2, y + 1, x + w - 2, y + 1);
	
			if (borderWeight == 0)  {
				g.setColor(SystemColor.controlLtHighlight);
			} else {
				g.setColor(SystemColor.controlHighlight);
			}
			g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
			g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
	
			// Undoing the translation and color leaves the Graphics as received for the next
			// painter.
			g.translate(-x, -y);
			g.setColor(oldColor);
		} else {
			super.paintLoweredBevel(c, g, x, y, width, height);
		}
	}
	
	@Override
	protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			Color oldColor = g.getColor();
		
			g.translate(x, y);
	
			// A raised border reverses the lowered colors, with highlight on the top and left and
			// shadow on the bottom and right, starting at the outer edge.
			if (borderWeight == 0)  {
				g.setColor(SystemColor.controlLtHighlight);
			} else {
				g.setColor(SystemColor.controlHighlight);
			}
			g.drawLine(x + 0, y + 0, x + 0, y + height - 2);
			g.drawLine(x + 1, y + 0, x + width - 2, y + 0);
	
			if (borderWeight == 0) {
				g.setColor(SystemColor.controlShadow);
			} else {
				g.setColor(SystemColor.controlDkShadow);	
			}
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	
			g.translate(-x, -y);
			g.setColor(oldColor);
		} else {
			super.paintRaisedBevel(c, g, x, y, width, height);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// A new Insets object is returned on every call.
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		// The stored insets apply only under WindowsLookAndFeel. Otherwise BevelBorder's own
		// insets are used and the stored values are ignored.
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			i.left = leftInset;
			i.top = topInset;
			i.right = rightInset;
			i.bottom = bottomInset;
		} else {
			i = super.getBorderInsets(c, i);
		}
		return i;
	}
	
	/**
	 * Sets the border weight of this rendered border.
	 * 
	 * @param weight - The border weight BORDER_TINY or BORDER_HEAVY
	 */
	public void setBorderWeight(int weight) {
		// The new weight takes effect at the next paint; nothing is repainted here.
		this.borderWeight = weight;
	}

}
