/*
 * Renders Boolean table cells with one reused check box. Each call recolors it for the selection
 * state, sets its checked state from the value and picks a border for focus, then returns the same
 * component.
 */
package com.zalrizo.view.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows a Boolean value as a centred check box. A null value shows as
 * unchecked.
 */
public class VBooleanRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * One static empty border is shared by all instances, so unfocused cells draw no outline.
	 */
	private static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	public VBooleanRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Border painting is turned on so that the focus border set for each cell is actually
		// drawn.
		setBorderPainted(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// Any value other than a true Boolean, including null or a String, shows as unchecked.
		setSelected(value instanceof Boolean && ((Boolean) value).booleanValue());
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);

		return this;
	}
}
