package com.zalrizo.view.editors;

import com.zalrizo.view.VTreeComboBox;

import java.awt.Component;

import javax.swing.tree.TreeModel;

/**
 * Editor for components with TreeModel type.
 */
public class VTreeComponentEditor extends VAbstractComponentEditor {

	/** The combo box */
	private VTreeComboBox comboBox = createEditorComponent();

	/**
	 * Create and initialize.
	 */
	public VTreeComponentEditor() {
		comboBox.setTreeNodesUnavailable(true);
		// The same listener receives both the action events and the focus events.
		comboBox.addActionListener(getDefaultEditorListener());
		comboBox.addFocusListener(getDefaultEditorListener());
	}

	/**
	 * Returns the class of the edited values.
	 * 
	 * @return Class
	 */
	public Class getEditorClass() {
		return TreeModel.class;
	}

	/**
	 * Returns the editing component.
	 * 
	 * @return Component
	 */
	public Component getEditorComponent() {
		return comboBox;
	}

	/**
	 * Returns the empty value.
	 */
	public Object getEmptyValue() {
		// The empty value is "", not a TreeModel. Passed back to setValue it is neither a
		// TreeModel nor null, so the combo box is left unchanged.
		return "";
	}

	/**
	 * Returns the selected value, or null if nothing or an empty string is
	 * selected.
	 * 
	 * @return Object
	 */
	public Object getValue() {
		Object object = comboBox.getSelectedItem();
		Object value = null;
		if (object != null)
			value = ((VTreeComboBox.ListEntry) object).object_;
		if (value instanceof String && ((String) value).length() == 0) {
			value = null;
		}
		return value;
	}

	/**
	 * Sets the value to the combo box.
	 * 
	 * @param value
	 *            Object
	 */
	public void setValue(Object value) {

		// Any value that is neither a TreeModel nor null is ignored.
		if (value instanceof TreeModel)
			comboBox.setModel((TreeModel) value);
		else if (value == null)
			comboBox.setSelectedIndex(-1);
	}

	/**
	 * Creates editor component for table cell. Override this method to create
	 * the component of customized class.
	 */
	protected VTreeComboBox createEditorComponent() {
		// This is called from a field initializer, before any subclass constructor body runs, so
		// an override must not rely on its own class's fields.
		return new VTreeComboBox();
	}
}
