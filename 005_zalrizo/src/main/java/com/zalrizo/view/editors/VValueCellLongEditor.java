/*
 * Edits a long cell in a numeric field that rejects fractions. The Value goes in as a boxed Long,
 * and the field's raw text goes back out through Value.valueOf rather than as a parsed long.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

import javax.swing.JComponent;
import javax.swing.JTable;

public class VValueCellLongEditor extends AbstractValueCellEditor {

	private static final long serialVersionUID = 1L;

	public VValueCellLongEditor() {
		super(new VNumEditField());
		((VNumEditField)editorComponent).setFractional(false);
	}

	public Object getObject(JTable table, Value value, boolean isSelected, int row, int column) {
		return new Long(value.longValue());
	}

	public Object getObject(JComponent editor) {
		return Value.valueOf(((VNumEditField) editor).getText());
	}
	
}
