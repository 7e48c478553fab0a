/*
 * Provides the thin grip strip that sits on a VToolPanel. It is 3 px thick plus a 2 px empty
 * border on every side, across the axis given by the panel's orientation. When painted, it looks
 * up a CaptionPainter under "ToolPanel.captionPainter" in UIManager and falls back to CHESSBOARD.
 * The painter's paint shifts the graphics past the insets, passes the inner size to the chosen
 * constant's paintImpl, and then restores the transform.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VToolPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

class WindowsToolPanelCaption extends JComponent {
	private static final long serialVersionUID = 1L;

	private VToolPanel toolPanel;
	/**
	 * Thickness of the drawn strip in pixels, before the border insets are added.
	 */
	private static final int captionSize = 3;

	public WindowsToolPanelCaption(VToolPanel toolPanel) {
		super();
		this.toolPanel = toolPanel;
		// These 2 px insets are what CaptionPainter.paint subtracts to get the inner drawing area.
		this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	public Dimension getMinimumSize() {
		Insets insets = getInsets();
		// Horizontal orientation fixes the width at 3 + 2 + 2 = 7 px and keeps the inherited height. Any
		// other orientation fixes the height the same way.
		return toolPanel.getOrientation() == SwingConstants.HORIZONTAL ? new Dimension(captionSize + insets.left + insets.right,
				super.getMinimumSize().height) : new Dimension(super.getMinimumSize().width, captionSize + insets.top
				+ insets.bottom);
	}

	public Dimension getPreferredSize() {
		// Preferred size equals minimum size, so layouts never stretch the strip across its thin
		// axis.
		return getMinimumSize();
	}

	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		// Any other value, including null, falls through to the CHESSBOARD painter.
		Object painter = UIManager.get("ToolPanel.captionPainter");
		if (painter instanceof CaptionPainter) {
			((CaptionPainter) painter).paint((Graphics2D) graphics, this, getWidth(), getHeight());
		} else {
			CaptionPainter.CHESSBOARD.paint((Graphics2D) graphics, this, getWidth(), getHeight());
		}
	}

	/**
	 * Each constant overrides paintImpl only, while the shared paint method handles the insets and
	 * the transform.
	 */
	static enum CaptionPainter implements Painter<WindowsToolPanelCaption> {

		LINEAR {

			@Override
			void paintImpl(Graphics2D g, WindowsToolPanelCaption caption, int width, int height) {
				super.paintImpl(g, caption, width, height);

				// Light top and left edges with shadowed right and bottom edges give a raised
				// look.
				g.setColor(SystemColor.controlLtHighlight);
				g.drawLine(0, 0, 0, height - 1);
				g.drawLine(0, 0, width - 1, 0);

				g.setColor(SystemColor.controlShadow);
				g.drawLine(width - 1, 0, width - 1, height - 1);
				g.drawLine(0, height - 1, width - 1, height - 1);
			}
		},
		CHESSBOARD {

			@Override
			void paintImpl(Graphics2D g, WindowsToolPanelCaption caption, int width, int height) {
				super.paintImpl(g, caption, width, height);

				Color c = g.getColor();
				// Colour lookup falls back in order: contrast colour, then gradient shadow, then
				// the system control shadow.
				Color chessColor = UIManager.getColor("ToolPanel.contrastColor");
				if (chessColor == null) {
					chessColor = UIManager.getColor("ToolPanel.gradientShadow");
				}
				if (chessColor == null) {
					chessColor = SystemColor.controlShadow;
				}
				g.setColor(chessColor);

				// An odd count across the thin axis makes both edges start on a dot, so the
				// pattern is symmetric. For example, a height of 10 becomes 9 and draws rows 0 to
				// 8.
				if (caption.toolPanel.getOrientation() == SwingConstants.HORIZONTAL) {
					if (height % 2 == 0) {
						height--;
					}
				} else {
					if (width % 2 == 0) {
						width--;
					}
				}

				for (int i = 0; i < height; i++) {
					for (int j = 0; j < width; j++) {
						// A pixel is drawn only where row plus column is even, which gives a
						// one-pixel checkerboard.
						if ((j + i) % 2 == 0) {
							g.drawLine(j, i, j, i);
						}
					}
				}

				// Restores the caller's colour, since the Graphics passed in is reused by the
				// component.
				g.setColor(c);
			}
		},
		SQUARE {

			@Override
			void paintImpl(Graphics2D g, WindowsToolPanelCaption caption, int width, int height) {
				super.paintImpl(g, caption, width, height);

				// length runs along the axis where the 3 px bars repeat every 4 px: height for
				// horizontal, width otherwise.
				int length = caption.toolPanel.getOrientation() == SwingConstants.HORIZONTAL ? height : width;
				int offset = offsetFor(length);

				int w = caption.toolPanel.getOrientation() == SwingConstants.HORIZONTAL ? width : 3;
				int h = caption.toolPanel.getOrientation() == SwingConstants.HORIZONTAL ? 3 : height;
				Color c = g.getColor();
				Color highlightColor = UIManager.getColor("ToolPanel.gradientHighlight");
				if (highlightColor == null)
					highlightColor = SystemColor.controlHighlight;
				Color shadowColor = UIManager.getColor("ToolPanel.gradientShadow");
				if (shadowColor == null)
					shadowColor = SystemColor.controlShadow;

				// A bar is drawn only while offset + 3 < length. For length 11, offsetFor gives 0
				// and bars start at 0 and 4. For length 10, offsetFor gives 1 and bars start at 1
				// and 5.
				for (; offset + 3 < length; offset += 4) {
					switch (caption.toolPanel.getOrientation()) {
					case SwingConstants.HORIZONTAL:
						g.setColor(highlightColor);
						g.drawLine(0, offset, w - 1, offset);
						g.drawLine(0, offset + 1, 0, offset + h - 2);
						g.setColor(shadowColor);
						g.drawLine(w - 1, offset + 1, w - 1, offset + h - 2);
						g.drawLine(0, offset + h - 1, w - 1, offset + h - 1);
						break;
					case SwingConstants.VERTICAL:
						g.setColor(highlightColor);
						g.drawLine(offset, 0, offset + w - 1, 0);
						g.drawLine(offset, 1, offset, h - 2);
						g.setColor(shadowColor);
						g.drawLine(offset + w - 1, 1, offset + w - 1, h - 2);
						g.drawLine(offset, h - 1, offset + w - 1, h - 1);
						break;
					}
				}

				g.setColor(c);

			}

			private int offsetFor(int i) {
				// Returns 1 when the length is above 4 and length + 1 is not a multiple of 4, and
				// 0 otherwise. This shifts the bars by one pixel for those lengths.
				return (i > 4) && ((i + 1) % 4) != 0 ? 1 : 0;
			}
		};

		@Override
		public void paint(Graphics2D g, WindowsToolPanelCaption caption, int width, int height) {
			// The transform is saved so that the translation by the insets does not leak into
			// later painting.
			AffineTransform t = g.getTransform();

			Insets insets = caption.getInsets();
			g.translate(insets.top, insets.left);
			// paintImpl receives the size inside the border. For example, a 7 px wide strip
			// becomes 3 px wide.
			paintImpl(g, caption, width - insets.left - insets.right, height - insets.top - insets.bottom);
			g.setTransform(t);
		}

		/**
		 * The base implementation draws nothing, so calling super.paintImpl in each constant has
		 * no effect.
		 */
		void paintImpl(Graphics2D g, WindowsToolPanelCaption caption, int width, int height) {
		}
	}

}
