/*
 * Edits a day-of-month cell with a fixed, non-editable combo box of the strings "1" to "31". The
 * cell's Value goes in as its string, and the selected item comes back out.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;

public class VValueCellDayOfMonthEditor extends AbstractValueCellEditor {

	private static final long serialVersionUID = 1L;

	public VValueCellDayOfMonthEditor() {
		this(new VComboBox(false));
	}
	
	public VValueCellDayOfMonthEditor(JComboBox renderer) {
		super(renderer);
		renderer.setEditable(false);
		// Clears any items the passed combo already held, so it lists only the 31 days.
		renderer.removeAllItems();
		for (int i = 1; i <= 31; i++) {
			renderer.addItem(String.valueOf(i));
		}
	}

	public Object getObject(JTable table, Value value, boolean isSelected, int row, int column) {
		return value.stringValue();
	}

	public Object getObject(JComponent editor) {
		String s = ((JComboBox) editor).getSelectedItem().toString();
		return (s.length() > 0) ? s : null;
	}
	
}
