package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class creates an arrow icon that can point north, south, east or west. It can also
 * display enabled and disabled colors.
 */
public class ArrowIcon
	implements Icon
{
	private int size;
	private int direction;

	private Color enabledColor;
	private Color disabledColor;
	private Color highlightColor;

	/**
	 * Create an icon whose default color scheme is:
	 *
	 *  enabledColor  = controlDkShadow
	 *  disabledColor = controlShadow
	 *  highlightColor  = controlLtHighlight
	 *
	 * @param size the size of the icon in pixels
	 * @param direction the direction of the arrow (north, south, east or west)
	 */
	public ArrowIcon(int size, int direction)
	{
		this (size, direction,
			UIManager.getColor("controlDkShadow"),
			UIManager.getColor("controlShadow")
		);
	}

	/**
	 * Create an icon that uses the same color when enabled and disabled.
	 * The highlight color is controlLtHighlight.
	 *
	 * @param size the size of the icon in pixels
	 * @param direction the direction of the arrow (north, south, east or west)
	 * @param enabledColor color to paint the arrow when enabled
	 */
	public ArrowIcon(int size, int direction, Color enabledColor)
	{
		this (size, direction, enabledColor, enabledColor);
	}

	/**
	 * Create an icon with a specific color scheme
	 *
	 * @param size the size of the icon in pixels
	 * @param direction the direction of the arrow (north, south, east or west)
	 * @param enabledColor color to paint the arrow when enabled
	 * @param disabledColor color to paint the arrow when disabled
	 */
	public ArrowIcon(int size, int direction, Color enabledColor, Color disabledColor)
	{
		this.size = size;
		this.direction = direction;
		this.enabledColor = enabledColor;
		this.disabledColor = disabledColor;
		this.highlightColor = UIManager.getColor("controlLtHighlight");
	}

	@Override
	public int getIconHeight()
	{
		return size;
	}

	@Override
	public int getIconWidth()
	{
		return size;
	}

	public void setEnabledColor(Color enabledColor)
	{
		this.enabledColor = enabledColor;
	}

	public void setDisabledColor(Color disabledColor)
	{
		this.disabledColor = disabledColor;
	}

	/**
	 * @see Icon#paintIcon(Component, Graphics, int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		paintTriangle(g, x, y, size, direction, isShadeEnabled(c), getPaintColor(c) );
	}

	protected Color getPaintColor(Component c)
	{
		return c.isEnabled() ? enabledColor : disabledColor;
	}

	protected boolean isShadeEnabled(Component c)
	{
		// The shaded, embossed look is used only for disabled components.
		return !c.isEnabled();
	}

	public void paintTriangle(Graphics g, int x, int y,
		int size, int direction, boolean shade, Color color)
		{
			Color oldColor = g.getColor();
			int mid, i, j, offset;

			j = 0;
			// Sizes below 2 are raised to 2, so mid is always at least 1. For example, size 0 or 1
			// draws as size 2 with mid 1.
			size = Math.max(size, 2);
			mid = size / 2;

			g.setColor(color);

		// A direction other than NORTH, SOUTH, EAST or WEST draws nothing, but the color is still
		// restored.
		switch (direction)
		{
			case SwingConstants.NORTH:
				// This centers the arrow across the icon. With size 16, mid is 8 and the nine rows
				// run from y+4 to y+12.
				offset = y + mid / 2;

				for (i = 0; i <= mid; i++)
					{
					g.drawLine(x + mid - i, offset + i, x + mid + i, offset + i);
				}

				if (shade)
				{
					g.setColor(highlightColor);
					// After the loop, i is mid+1, so the highlight is one row past the wide end
					// and starts two pixels further right.
					g.drawLine(x + mid - i + 2, offset + i, x + mid + i, offset + i);
				}

				break;
			case SwingConstants.SOUTH:
				offset = y + (mid / 2 + 1);

				if (shade)
				{
					// The highlight copy is drawn one pixel down and right, then shifted back. The
					// arrow itself is painted afterwards so it sits on top.
					g.translate(1, 1);
					g.setColor(highlightColor);

					for (i = mid; i >= 0; i--)
					{
						g.drawLine(x + mid - i, offset + j, x + mid + i, offset + j);
						j++;
					}

					g.translate( -1, -1);
					// With shade on, the arrow uses disabledColor whatever color was passed in.
					g.setColor(disabledColor);
				}

				j = 0;

				for (i = mid; i >= 0; i--)
				{
					g.drawLine(x + mid - i, offset + j, x + mid + i, offset + j);
					j++;
				}

				break;
			case SwingConstants.EAST:
				offset = x + mid / 2;

				if (shade)
				{
					g.translate(1, 1);
					g.setColor(highlightColor);

					for (i = mid; i >= 0; i--)
					{
						g.drawLine(offset + j, y + mid - i, offset + j, y + mid + i);
						j++;
					}

					g.translate( -1, -1);
					g.setColor(disabledColor);
				}

				j = 0;

				for (i = mid; i >= 0; i--)
				{
					g.drawLine(offset + j, y + mid - i, offset + j, y + mid + i);
					j++;
				}

				break;
			case SwingConstants.WEST:
				offset = x + mid / 2;

				for (i = 0; i <= mid; i++)
				{
					g.drawLine(offset + i, y + mid - i, offset + i, y + mid + i);
				}

				if (shade)
				{
					g.setColor(highlightColor);
					g.drawLine(offset + i, y + mid - i + 2, offset + i, y + mid + i);
				}

				break;
		}

		// Restores the caller's color. Every translate above is undone before this point.
		g.setColor(oldColor);
	}
}
