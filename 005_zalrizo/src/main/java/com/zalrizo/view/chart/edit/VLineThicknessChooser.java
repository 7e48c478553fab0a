package com.zalrizo.view.chart.edit;

import com.zalrizo.view.VComboBox;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Allows user to choose line thickness.
 *
 */
public class VLineThicknessChooser extends VComboBox {
	private static final long serialVersionUID = 1L;

	/** Length in pixels of the single combo box item. */
	private static final int ITEM_WIDTH = 20;

	/** Additional length required to render the label. */
	private static final int EXTRA_WIDTH = 60;

	/** Max thickness which can be chosed. */
	private static final int MAX_THICKNESS = 8;

	/** Constructs the selector. */
	public VLineThicknessChooser() {
		// Items are Integers 1..MAX_THICKNESS, and getThickness casts the selection to Integer.
		for (int i = 1; i <= MAX_THICKNESS; i++) {
			super.addItem(new Integer(i));
		}
		prepare();
	}

	/** Prepares the combo. */
	protected void prepare() {
		// getThickness casts and unboxes the selection, so it relies on a non-null item being
		// selected.
		setNullSelectionAllowed(false);
		setEditable(false);

		// Set custom renderer to allow rendering combo using line thickness.
		setRenderer(new CurveListCellRenderer());
	}

	public Dimension getPreferredSize() {
		Dimension preferred = super.getPreferredSize();
		// The extra 60 pixels leave room for the drawn line sample.
		preferred.width += EXTRA_WIDTH;
		return preferred;
	}

	/** @return chosen thickness */
	public int getThickness() {
		return ((Integer) getSelectedItem()).intValue();
	}

	/** Sets the thickness */
	public void setThickness(int thickness) {
		// Values outside 1..8 match no item in the list.
		setSelectedItem(new Integer(thickness));
	}

	/* ------------------------------------------------------------------ */

	/** Renders the line thickness in the combo */
	protected static class CurveListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		/** Thickness which is rendered */
		private float thickness;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// paint uses the value stored by the most recent call, so it relies on the list
			// configuring the renderer right before painting each cell.
			thickness = ((Integer) value).floatValue();

			return component;
		}

		public void paint(Graphics g) {
			Rectangle bounds = getBounds();

			// This replaces the default painting. The item text is never drawn, only the line.
			g.setColor(getBackground());
			g.fillRect(0, 0, bounds.width, bounds.height);

			g.setColor(getForeground());
			int y = bounds.height / 2;
			((Graphics2D) g).setStroke(new BasicStroke(thickness));
			// The line is inset 5 pixels from each side.
			g.drawLine(5, y, bounds.width - 5, y);

		}
	}
}
