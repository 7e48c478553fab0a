/*
 * A string cell editor whose text field upper-cases input through its document.
 * getTableCellEditorComponent hands the parent a clone of the cell's Value, so the edits work on a
 * copy and not on the table's own object.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.AdvancedPlainDocument;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

public class VValueCellUpperCaseStringEditor extends VValueCellStringEditor {
	
	private static final long serialVersionUID = -1243023786872858556L;

	public VValueCellUpperCaseStringEditor() {
		super(createUpperCaseField());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		if (value instanceof Value) {
			value = ((Value)value).clone();
		}
		
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	private static JTextField createUpperCaseField() {
		AdvancedPlainDocument doc = new AdvancedPlainDocument();
		doc.setUpperCased(true);
		JTextField field = new JTextField();
		field.setDocument(doc);
		return field;
	}
}
