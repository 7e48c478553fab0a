/*
 * Paints table header cells with a vertical gradient derived from the header's background,
 * darkened more for the column being dragged and less for the focused one.
 * getTableCellRendererComponent stores that state in fields, which paint reads afterward, so for
 * each cell the two calls must run in that order.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

class MetalTableHeaderRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	/**
	 * Per-cell state written by getTableCellRendererComponent and read by paint; selected follows
	 * hasFocus, not isSelected.
	 */
	private boolean selected;
	private boolean dragged;

	private static Border headerBorder;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		JComponent component = (JComponent) super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		selected = hasFocus;
		// Converts the view column to its model index so it can be compared with the dragged
		// column's model index; the result is -1 when column is past the table's columns.
		int realColumn = column < table.getColumnCount() ? table
				.getColumnModel().getColumn(column).getModelIndex() : -1;
		TableColumn draggingColumn = table.getTableHeader()
				.getDraggedColumn();
		dragged = draggingColumn != null
				&& realColumn == draggingColumn.getModelIndex();
		component.setBackground(table.getTableHeader().getBackground());
		// Built once from the TableHeader.margin insets and shared by every instance through the
		// static field, so later changes to that default are not seen.
		if (headerBorder == null)
			headerBorder = new EmptyBorder(UIManager
					.getInsets("TableHeader.margin"));
		component.setBorder(headerBorder);
		return component;
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public void paint(Graphics g) {
		// The top stop is the background brightened by 50 and the bottom one darkened by 20;
		// dragging darkens both by a further 30, focus by 10, and dragging wins when both apply.
		Color stop1 = VColorUtilities.brightness(getBackground(),
				50);
		Color stop2 = VColorUtilities.brightness(getBackground(),
				-20);
		if (dragged) {
			stop1 = VColorUtilities.brightness(stop1, -30);
			stop2 = VColorUtilities.brightness(stop2, -30);
		} else if (selected) {
			stop1 = VColorUtilities.brightness(stop1, -10);
			stop2 = VColorUtilities.brightness(stop2, -10);
		}
		((Graphics2D) g).setPaint(new LinearGradientPaint(0, 0, 0, getHeight(),
				new float[] { 0f, 0.9f }, new Color[] { stop1, stop2 }));
		g.fillRect(0, 0, getWidth() - 0, getHeight());
		// A translucent gray line along the bottom and right edges separates cells; the right line
		// leaves out the top and bottom pixel rows.
		g.setColor(new Color(150, 150, 150, 100));
		g.drawLine(0, getHeight() - 1, getWidth() - 2, getHeight() - 1);
		g.drawLine(getWidth() - 1, 1, getWidth() - 1, getHeight() - 2);

		// The label text is painted last, on top of the gradient.
		super.paint(g);
	}
	
	
}
