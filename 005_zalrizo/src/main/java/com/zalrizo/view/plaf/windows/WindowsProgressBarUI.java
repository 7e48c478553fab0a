/*
 * Progress bar UI that lets a VProgressBar supply its own text colours and centres the progress
 * string. For a VProgressBar, determinate progress is painted as one thick stroked line, and only
 * when the bar is for table rendering. Other progress bars keep the platform's determinate
 * painting.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VProgressBar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.ComponentUI;

public class WindowsProgressBarUI extends
		com.sun.java.swing.plaf.windows.WindowsProgressBarUI {
	public static ComponentUI createUI(JComponent c) {
		return new WindowsProgressBarUI();
	}
	/**
	 * Falls back to the platform colour when the bar is not a VProgressBar or its text foreground
	 * is null; getSelectionBackground below works the same way.
	 */
	protected Color getSelectionForeground() {
		if (progressBar instanceof VProgressBar) {
			Color fg = ((VProgressBar) progressBar).getTextForeground();
			if (fg != null)
				return fg;
		}
		return super.getSelectionForeground();
	}
	protected Color getSelectionBackground() {
		if (progressBar instanceof VProgressBar) {
			Color bg = ((VProgressBar) progressBar).getTextBackground();
			if (bg != null)
				return bg;
		}
		return super.getSelectionBackground();
	}
	/**
	 * 根据父类方法重写
	 * 
	 * @see javax.swing.plaf.basic.BasicProgressBarUI#getStringPlacement
	 *      (java.awt.Graphics,java.lang.String,int,int,int,int)
	 */
	protected Point getStringPlacement(Graphics g, String progressString,
			int x, int y, int width, int height) {
		// Integer division drops remainders. Horizontal example: a width of 100 and text 40 wide
		// put the string 30 past x, and a height of 20 with ascent 12 gives a baseline of y plus
		// 15. Vertical bars use the middle plus half the text height.
		FontMetrics fontSizer = progressBar.getFontMetrics(progressBar
				.getFont());
		int stringWidth = fontSizer.stringWidth(progressString);
		int stringHeight = fontSizer.getAscent() + fontSizer.getDescent();
		if (progressBar.getOrientation() == JProgressBar.HORIZONTAL)
			return new Point(x + Math.round(width / 2 - stringWidth / 2),
					y + height / 2 + fontSizer.getAscent() / 2 - 1);
		else
			return new Point(x + Math.round(width / 2 - stringWidth / 2), y
					+ Math.round(height / 2 + stringHeight / 2));
	}
	/**
	 * A VProgressBar that is not for table rendering gets no determinate painting at all from this
	 * method.
	 */
	protected void paintDeterminate(Graphics g, JComponent c) {
		if (progressBar instanceof VProgressBar) {
			if (((VProgressBar) progressBar).isForTableRendering())
				basicPaintDeterminate(g, c);
		} else
			super.paintDeterminate(g, c);
	}
	/**
	 * Draws the filled part as a line along the bar's centre, with a stroke as wide as the bar so
	 * it covers the full cross-section. Without Graphics2D nothing is drawn.
	 */
	protected void basicPaintDeterminate(Graphics g, JComponent c) {
		if (!(g instanceof Graphics2D)) {
			return;
		}
		Insets b = progressBar.getInsets(); // area for border
		int barRectWidth = progressBar.getWidth() - (b.right + b.left);
		int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
		int cellLength = getCellLength();
		int cellSpacing = getCellSpacing();
		// amount of progress to draw
		int amountFull = getAmountFull(b, barRectWidth, barRectHeight);
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(progressBar.getForeground());
		if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
			// A dash pattern of cellLength drawn and cellSpacing skipped is used whenever spacing
			// is non-zero or nothing is filled.
			if (cellSpacing == 0 && amountFull > 0) {
				// draw one big Line. This is a faster shortcut for
				// cellSpacing = = 0.
				g2.setStroke(new BasicStroke(barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
			} else { // more than one cell to draw
				// cells + spaces requested (note: this may be zero)
				g2.setStroke(new BasicStroke(barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { cellLength, cellSpacing }, 0));
			}
			// Right-to-left bars grow from the right inner edge toward the left by amountFull.
			if (c.getComponentOrientation().isLeftToRight())
				g2.drawLine(b.left, b.top+barRectHeight/2, b.left + amountFull, b.top+barRectHeight/2);
			else
				g2.drawLine(b.left+barRectWidth, b.top+barRectHeight/2, b.left + barRectWidth - amountFull, b.top+barRectHeight/2);
		} else {		
			if (cellSpacing == 0 && amountFull > 0) {
				// draw one big Line. This is a faster shortcut for
				// cellSpacing = = 0.
				g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
			} else { // more than one cell to draw
				// cells + spaces requested (note: this may be zero)
				g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { cellLength, cellSpacing }, 0));
			}
			// Vertical bars grow upward from the bottom inner edge.
			g2.drawLine(b.left+barRectWidth/2, b.top+barRectHeight, b.left + barRectWidth/2, b.top + barRectHeight - amountFull);
		}
		if (progressBar.isStringPainted())
			paintString(g, b.left, b.top, barRectWidth, barRectHeight,
					amountFull, b);
	}
}
