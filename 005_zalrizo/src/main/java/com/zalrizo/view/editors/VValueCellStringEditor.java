/*
 * Edits a Value as text in either a text field or a combo box. It shows the Value's string form
 * and reads back the typed or selected text.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class VValueCellStringEditor extends AbstractValueCellEditor {

	private static final long serialVersionUID = 1L;


	public VValueCellStringEditor() {
		this(new JTextField());
	}

	public VValueCellStringEditor(JTextField peditorComponent) {
		super(peditorComponent);
	}

	public VValueCellStringEditor(JComboBox pcomboEditorComponent) {
		super(pcomboEditorComponent);
	}

	public Object getObject(JTable table, Value value, boolean isSelected, int row, int column){
		return value.stringValue();
	}

	public Object getObject(JComponent component){
		
		String strValue = "";

		if (component instanceof JComboBox){
			
			JComboBox combo = (JComboBox) component;
			
			// An editable combo keeps typed text in its editor until it is committed, so reading
			// only the selected item could miss what the user typed.
			Object obj = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
			strValue = obj == null ? "" : obj.toString();

		} else {
			
			strValue = ((JTextField)component).getText();
		}
		
		// Empty text becomes null, so a cleared cell yields no value rather than an empty string.
		return strValue.length() > 0 ? strValue : null ;
	}
	
}
