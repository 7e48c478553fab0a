package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class VValueCellOnlyTimeEditor extends VValueCellDateEditor implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	protected TableCellRenderer rendererDelegate_;

	public VValueCellOnlyTimeEditor() {
		super(TIME);
	}

	/**
	 * Time Renderer implements TableCellRenderer. In getTableCellRendererComponent() it changes Format to Time
	 * and pass the rest of work to a standard default CellRenderer.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {

		// Each render loads the cell's Value into the shared editor_ so its time combo produces
		// the text. A null Value clears the date, and a non-Value cell fails the cast.
		editor_.setDate(((Value)value).isNull() ? null : new Date(((Value)value).longValue()));
		
		// Created once on first render and reused for every cell.
		if (rendererDelegate_ == null) {
			rendererDelegate_ = new  DefaultTableCellRenderer();
		}
		return rendererDelegate_.getTableCellRendererComponent(table, editor_.getTimeComboBox().getText(), isSelected, hasFocus, row, column);
	}

}
