package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;

/** * Implements editor and renderer for BOOLEAN values. */



public class VValueCellBooleanEditor extends AbstractValueCellEditor {
	private static final long serialVersionUID = 1L;
	/**
	 * The items are added from these fields at construction, and getObject compares against the
	 * current TRUE_VALUE. Both must stay the same between the two.
	 */
	public static String FALSE_VALUE = String.valueOf(Value.NO);

	public static String TRUE_VALUE = String.valueOf(Value.YES);

	/**
	 * Constructor. We initialize an editor for the case when it is
	 * invoked.<br> The editor is a JComboBox with two values to select.
	 */
	public VValueCellBooleanEditor() {
		super(new VComboBox(false));
		JComboBox comboBox = (JComboBox) getComponent();
		// The order matters: FALSE_VALUE is index 0 and TRUE_VALUE is index 1.
		comboBox.addItem(FALSE_VALUE);
		comboBox.addItem(TRUE_VALUE);
	}

	/**
	 * Get text representation of given value, used to display the value.
	 * 
	 * @param table
	 *            JTable
	 * @param source
	 *            Value
	 * @param isSelected
	 *            boolean
	 * @param row
	 *            int
	 * @param column
	 *            int
	 * @return Object
	 */
	protected Object getObject(JTable table, Value source, boolean isSelected,
			int row, int column) {
		return source.stringValue();
	}

	/**
	 * Get the object containing the text currently shown in the editor.
	 * 
	 * @param comp
	 *            JComponent
	 * @return Object
	 */
	protected Object getObject(JComponent comp) {
		// Any selection other than TRUE_VALUE gives false. A null selection throws
		// NullPointerException.
		return Boolean.valueOf(((JComboBox) comp).getSelectedItem().equals(
				TRUE_VALUE));
	}
}
