/*
 * Paints a JLabel as a table cell: layout, repaint and most property-change calls do nothing, and
 * colours, font and alignment live in plain fields. A "text" change still refreshes the HTML view
 * through BasicHTML. paint hands the label to its UI as usual unless the text is plain, wrapping
 * or sliding is on and the cell has room for more than one line. Then it draws the lines itself,
 * wrapping them with VUtilityFunctions and, when the cell is partly scrolled out of a JScrollPane,
 * placing them within the visible part.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;

import sun.swing.SwingUtilities2;

public class ValueFormatRendererComponent extends JLabel {
	private static final long serialVersionUID = 1L;
	/**
	 * Held locally, so the getters return exactly what was set, including null, instead of falling
	 * back to a parent's value as Component does.
	 */
	private Color customBackground;
	private Color customForeground;
	private Font customFont;
	private int alignment;

	private boolean textSlidingEnabled = false;
	private boolean textWrappingEnabled = false;
	private boolean wrapAtWordBoundary = false;
	/**
	 * Filled in place by getInsets on every paint that gets past the plain-text check.
	 */
	private Insets borderInsets = new Insets(0, 0, 0, 0);

	/** Layout is a no-op for this renderer component. */
	@Override
	public void validate() {
	}

	/** Layout is a no-op for this renderer component. */
	@Override
	public void revalidate() {
	}

	/** Layout is a no-op for this renderer component. */
	@Override
	public void invalidate() {
	}

	/** Repaint requests are ignored. */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	/** Repaint requests are ignored. */
	@Override
	public void repaint(Rectangle r) {
	}

	/** Repaint requests are ignored. */
	@Override
	public void repaint() {
	}

	/** Property change notifications are suppressed. */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

	/** Property change notifications are suppressed. */
	@Override
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

	@Override
	public boolean isDoubleBuffered() {
		return false;
	}

	/**
	 * The given Color object is stored as is and returned when the
	 * background color is requested.
	 */
	@Override
	public void setBackground(Color c) {
		customBackground = c;
	}

	/**
	 * See {@link #setBackground(Color)}.
	 */
	@Override
	public Color getBackground() {
		return customBackground;
	}

	/**
	 * The given Color object is stored as is and returned when the
	 * foreground color is requested.
	 */
	@Override
	public void setForeground(Color c) {
		customForeground = c;
	}

	/**
	 * See {@link #setForeground(Color)}.
	 */
	@Override
	public Color getForeground() {
		return customForeground;
	}

	/**
	 * Stores the font as is.
	 */
	@Override
	public void setFont(Font f) {
		customFont = f;
	}

	/** See {@link #setFont(Font)}. */
	@Override
	public Font getFont() {
		return customFont;
	}

	/**
	 * Stores the alignment as is.
	 */
	@Override
	public void setHorizontalAlignment(int alignment) {
		this.alignment = alignment;
	}

	/** See {@link #setHorizontalAlignment(int)}. */
	@Override
	public int getHorizontalAlignment() {
		return alignment;
	}

	/**
	 * Only the "text" property is handled, to update the HTML view.
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue,	Object newValue) {
		// Strings get interned...
		if (propertyName == "text") {
			// Since the other property notifications are swallowed and this override does not call
			// super, this call is what keeps the label's HTML view in step with its text.
			BasicHTML.updateRenderer(this, (String) newValue);
		}
	}

	public void setTextSlidingEnabled(boolean textSlidingEnabled) {
		this.textSlidingEnabled = textSlidingEnabled;
	}

	public void setTextWrappingEnabled(boolean textWrappingEnabled,
			boolean wrapAtWordBoundary) {
		this.textWrappingEnabled = textWrappingEnabled;
		this.wrapAtWordBoundary = wrapAtWordBoundary;
	}

	/**
	 * The grandparent, normally the table behind the renderer pane, is checked: when it is opaque
	 * and has the same background, the cell reports itself non-opaque so its background is not
	 * filled again.
	 */
	@Override
	public boolean isOpaque() {
		Color back = getBackground();
		Component p = getParent();
		if (p != null) {
			p = p.getParent();
		}

		boolean colorMatch = (back != null) && (p != null)
				&& back.equals(p.getBackground()) && p.isOpaque();
		return !colorMatch && super.isOpaque();
	}

	@Override
	public void paint(Graphics g) {

		g.setFont(getFont());

		// HTML text, or text with neither wrapping nor sliding, is painted by the label UI with
		// the normal single-line layout.
		if (BasicHTML.isHTMLString(getText())
				|| !(textWrappingEnabled || textSlidingEnabled)) {
			g.setColor(getForeground());
			ui.update(g, this);
			paintBorder(g);
			return;
		}

		FontMetrics fm = getFontMetrics(getFont());
		int lineHeight = fm.getHeight();

		getInsets(borderInsets);
		int availableWidth = getWidth() - borderInsets.left
				- borderInsets.right;
		int availableHeight = getHeight() - borderInsets.top
				- borderInsets.bottom;

		// Lines are counted with the descent taken off the line height, and at least one; e.g. an
		// available height of 40 with line height 16 and descent 4 gives 40 / 12 = 3 lines.
		int totalLines = Math.max(1, availableHeight
				/ (lineHeight - fm.getDescent()));

		if (totalLines > 1) {

			int visibleHeight = availableHeight;
			int visibleTop = 0;
			// visibleTop is how far the visible part begins below the component's top; it stays 0
			// and visibleHeight stays the full height when no table viewport is found.
			JViewport viewport = findEnclosingViewport();
			if (viewport != null) {
				Rectangle intersection = this.getBounds().intersection(
						viewport.getViewRect());
				visibleHeight = intersection.height - borderInsets.top
						- borderInsets.bottom;
				visibleTop = intersection.y - this.getBounds().y;
			}

			String[] lines = null;

			boolean wrapping = false;
			if (textWrappingEnabled) {
				lines = VUtilityFunctions.wrapStringToLines(getText(), fm,
						availableWidth, totalLines, wrapAtWordBoundary);
				wrapping = (lines.length > 1);
			}

			// Sliding needs part of the cell to be hidden, which can only happen when a viewport
			// was found, so viewport is non-null in the sliding branch below; unwrapped text
			// slides as one line.
			boolean sliding = textSlidingEnabled
					&& (visibleHeight < availableHeight);
			if (sliding) {
				if (lines == null) {
					lines = new String[] { getText() };
				}
			}

			if (wrapping || sliding) {

				if (isOpaque()) {
					g.setColor(getBackground());
					g.fillRect(0, 0, getWidth(), getHeight());
				}

				g.setColor(getForeground());

				int lineY = 0;
				// The block height drops two descents; e.g. 2 lines of height 16 with descent 4
				// give 32 - 8 = 24.
				int totalLinesHeight = lines.length * lineHeight
						- fm.getDescent() * 2;
				if (sliding) {

					// Simple scroll mode repaints the whole view on each scroll instead of copying
					// pixels, so text placed relative to the visible part is redrawn at its new
					// spot.
					if (viewport.getScrollMode() != JViewport.SIMPLE_SCROLL_MODE) {
						viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
					}

					// A block that fits is centred in the visible part: visibleHeight 30, block 24
					// and visibleTop 10 give lineY 10 + 3 = 13. One that does not fit is
					// bottom-aligned when its top is scrolled off, and otherwise stays at the top.
					if (totalLinesHeight <= visibleHeight) {
						lineY = visibleTop
								+ Math.max(0, (visibleHeight - totalLinesHeight)
										/ 2);
					} else {
						if (visibleTop > 0) {
							lineY = availableHeight - totalLinesHeight;
						}
					}

				} else {
					// Without sliding the block is centred in the whole cell, never above its top.
					lineY = Math
							.max(0, (availableHeight - totalLinesHeight) / 2);
				}
				// Moves lineY from the top of the block down to the first line's baseline.
				lineY += lineHeight - fm.getDescent() * 2;

				int lineX = 0;
				int align = getHorizontalAlignment();
				for (int i = 0; i < lines.length; i++) {
					// Other alignments keep lineX at 0; right and centre are worked out per line
					// and clamped at 0, so a line wider than the cell starts at the left edge.
					if ((align == RIGHT) || (align == CENTER)) {
						int stringWidth = SwingUtilities.computeStringWidth(fm,	lines[i]);
						lineX = (align == RIGHT) ? Math.max(0,	availableWidth - stringWidth)
								: Math.max(0, (availableWidth - stringWidth)	/ 2);
					}

					// A mnemonic index of -1 draws the line with no underlined character.
					SwingUtilities2.drawStringUnderlineCharAt(this, g, lines[i],
							-1, borderInsets.left + lineX, borderInsets.top
									+ lineY);

					lineY += lineHeight;
				}

				paintBorder(g);
				return;
			}
		}

		g.setColor(getForeground());
		ui.update(g, this);
		paintBorder(g);
	}

	/**
	 * Returns the viewport of the scroll pane showing the table this
	 * component renders into, or null.
	 */
	private JViewport findEnclosingViewport() {
		// Walks renderer pane, table, viewport and scroll pane; the viewport is returned only if
		// its view is that same table.
		JViewport viewport = null;

		Container parent = getParent();
		if (parent != null) {
			Container tabletest = parent.getParent();
			if (tabletest instanceof JTable) {
				Container viewporttest = ((JTable) tabletest).getParent();
				if (viewporttest instanceof JViewport) {
					Container scrollpanetest = viewporttest.getParent();
					if (scrollpanetest instanceof JScrollPane) {
						viewport = ((JScrollPane) scrollpanetest).getViewport();
						if (viewport != null
								&& viewport.getView() != tabletest) {
							viewport = null;
						}
					}
				}
			}
		}

		return viewport;
	}
}
