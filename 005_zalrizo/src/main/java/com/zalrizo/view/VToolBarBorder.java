/*
 * Border for VToolBar: under WindowsLookAndFeel it reserves an 11-pixel leading inset and paints a
 * raised bevel plus a two-groove grip. In any other look and feel it defers entirely to
 * VTinyBevelBorder. Each call reads the owning bar's orientation, collapsed state and resize flag,
 * so the border follows changes without extra wiring.
 */
package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;

public class VToolBarBorder extends VTinyBevelBorder {

	private static final long serialVersionUID = 1L;

	protected final int LEFTMARGIN = 11;

	/**
	 * Dereferenced on every insets and paint call, so the constructor must receive a non-null bar.
	 */
	VToolBar bar_ = null;

	public VToolBarBorder(VToolBar bar) {
		super(RAISED);
		bar_ = bar;
	}

	public Insets getBorderInsets(Component c) {
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			if (bar_.isHorizontal()) {
				// The leading side gets room for the grip: the left side on a horizontal bar, the
				// top on a vertical one.
				return new Insets(2, LEFTMARGIN, 2, 2);
			} else {
				return new Insets(LEFTMARGIN, 2, 2, 2);
			}
		} else {
			return super.getBorderInsets(c);
		}
	}

	protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int _width, int _height) {
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			int max_width = _width;
			int max_height = _height;
			// A collapsed bar's bevel is cut to COLLAPSED_MAX_SIDE along the bar, leaving the rest
			// of the strip unbeveled.
			if (bar_.getCollapsed()) {
				if (bar_.isHorizontal()) {
					max_width = VToolBar.COLLAPSED_MAX_SIDE;
				} else {
					max_height = VToolBar.COLLAPSED_MAX_SIDE;
				}
			} else {
				// The bevel length becomes the summed child sizes plus margin and corner, used
				// only when shorter than the full border. Example: three 24-pixel buttons on a
				// 400-wide horizontal bar give 72 + 11 + 2 = 85.
				if (bar_.isResizeBorder()) {
					Component[] comp = bar_.getComponents();
					int w = 0;
					int h = 0;
					int k = 0;
					for (k = 0; k < comp.length; k++) {
						if (bar_.isHorizontal()) {
							w += comp[k].getSize().width;
						} else {
							h += comp[k].getSize().height;
						}
					}
					Component comLast = null;
					if (bar_.isHorizontal()) {
						if (_width > w) {
							max_width = w + LEFTMARGIN + 2 /*2 is the border round edge from four sides = 2x2 */;
						}
					} else {
						if (_height > h) {
							max_height = h + LEFTMARGIN + 2 /* 2 is the round border edge from four sides = 2x2 */;
						}
					}
				}
			}

			super.paintRaisedBevel(c, g, x, y, max_width, max_height);

			Color oldColor = g.getColor();
			// The grip uses the full size, not the shortened bevel: two grooves starting 4 and 7
			// pixels in, each a highlight line with a darker edge, inset 2 pixels from both ends.
			// At height 28 they run from y 2 to 25.
			int y1 = _height;
			int w1 = _width;
			int w2 = 4, h = 2;
			// Drawing is relative to the border origin, and the translate is undone before the
			// color is restored.
			g.translate(x, y);

			g.setColor(getHighlightOuterColor(c));
			if (bar_.isHorizontal()) {
				// Line 1
				g.drawLine(w2, h, w2, y1 - h - 1);
				g.drawLine(w2, h, w2 + 1, h);
				// Line 2
				g.drawLine(w2 + 3, h, w2 + 3, y1 - h - 1);
				g.drawLine(w2 + 3, h, w2 + 4, h);
			} else {
				// Line 1
				g.drawLine(h, w2, w1 - h - 1, w2);
				g.drawLine(h, w2, h, w2 + 1);
				// Line 2
				g.drawLine(h, w2 + 3, w1 - h - 1, w2 + 3);
				g.drawLine(h, w2 + 3, h, w2 + 4);
			}

			g.setColor(getShadowOuterColor(c).brighter());
			if (bar_.isHorizontal()) {
				// Line1
				g.drawLine(w2 + 2, h, w2 + 2, y1 - h - 1);
				g.drawLine(w2 + 2, y1 - h - 1, w2 + 1, y1 - h - 1);
				// Line2
				g.drawLine(w2 + 5, h, w2 + 5, y1 - h - 1);
				g.drawLine(w2 + 5, y1 - h - 1, w2 + 4, y1 - h - 1);
			} else {
				// Line1
				g.drawLine(h, w2 + 2, w1 - h - 1, w2 + 2);
				g.drawLine(w1 - h - 1, w2 + 2, w1 - h - 1, w2 + 1);
				// Line2
				g.drawLine(h, w2 + 5, w1 - h - 1, w2 + 5);
				g.drawLine(w1 - h - 1, w2 + 5, w1 - h - 1, w2 + 4);
			}
			g.translate(-x, -y);

			g.setColor(oldColor);
		} else {
			super.paintRaisedBevel(c, g, x, y, _width, _height);
		}
	}

}
