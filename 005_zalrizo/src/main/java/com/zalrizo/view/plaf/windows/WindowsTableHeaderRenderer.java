/*
 * Table header renderer that paints its own vertical gradient: darker for the column being
 * dragged, slightly darker for a focused cell. It then draws translucent grey bottom and right
 * edges and the label on top. getTableCellRendererComponent stores the focus and drag state in
 * fields, which the next paint reads.
 */
package com.zalrizo.view.plaf.windows;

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

class WindowsTableHeaderRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private boolean focused;
	private boolean dragged;
	private static Border marginBorder;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Focus is passed as false, so the base class applies no focus styling; paint shows focus
		// through the gradient instead.
		JComponent c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		focused = hasFocus;
		// The dragged column is matched by model index; a column index beyond the table's column
		// count gives -1.
		int vci = column < table.getColumnCount() ? table.getColumnModel().getColumn(column).getModelIndex() : -1;
		TableColumn draggedColumn = table.getTableHeader().getDraggedColumn();
		dragged = draggedColumn != null &&
				vci == draggedColumn.getModelIndex();
		c.setBackground(table.getTableHeader().getBackground());
		// A single border shared by all instances, built once from the "TableHeader.margin"
		// insets.
		if (marginBorder == null) {
			marginBorder = new EmptyBorder(UIManager.getInsets("TableHeader.margin"));
		}
		c.setBorder(marginBorder);
		return c;
	}

	@Override
	public boolean isOpaque() {
		// Reported as non-opaque so the base painting does not fill the background over the
		// gradient.
		return false;
	}

	@Override
	public void paint(Graphics graphics) {
		// Starts from the background at +50 (top) and -20 (bottom), then takes another -30 when
		// dragged or -10 when focused. The gradient runs from the top to 90% of the height, and
		// color2 fills the rest.
		Color color1 = VColorUtilities.brightness(getBackground(), 50);
		Color color2 = VColorUtilities.brightness(getBackground(), -20);
		if (dragged) {
			color1 = VColorUtilities.brightness(color1, -30);
			color2 = VColorUtilities.brightness(color2, -30);
		}
		else if (focused) {
			color1 = VColorUtilities.brightness(color1, -10);
			color2 = VColorUtilities.brightness(color2, -10);
		}
		((Graphics2D) graphics).setPaint(new LinearGradientPaint(0, 0, 0, getHeight(), new float[] {0f, 0.9f}, new Color[] {color1, color2}));
		graphics.fillRect(0, 0, getWidth() - 0, getHeight());
		graphics.setColor(new Color(150, 150, 150, 100));
		graphics.drawLine(0, getHeight() - 1, getWidth() - 2, getHeight() - 1);
		graphics.drawLine(getWidth() - 1, 1, getWidth() - 1, getHeight() - 2);
		super.paint(graphics);
	}
}
