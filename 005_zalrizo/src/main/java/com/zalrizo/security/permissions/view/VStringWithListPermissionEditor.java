/*
 * Edits a StringWithList table cell with a combo box. Each time editing starts, the combo is
 * refilled from the value's predefined strings and selects the current string. It is editable only
 * when values outside that list are allowed. When editing ends, the chosen string is written back
 * into the same StringWithList, which becomes the cell value. While the combo is refilled,
 * VComboBox notifications are switched off and then restored to their former state.
 */
package com.zalrizo.security.permissions.view;

import com.zalrizo.security.permissions.util.StringWithList;
import com.zalrizo.view.VComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

public class VStringWithListPermissionEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 3729375591058389751L;

	private ListCellRenderer renderer;
	private StringWithList editedValue;
	
	public VStringWithListPermissionEditor() {
		this(new VComboBox());
	}
	
	public VStringWithListPermissionEditor(JComboBox comboBox) {
		super(comboBox);
		setClickCountToStart(2);
		
		// Rebinding hidePopup makes closing the popup through that action cancel the edit instead
		// of committing it, and isEnabled limits the action to times when the popup is open.
		comboBox.getActionMap().put("hidePopup", 
			new AbstractAction(){
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					JComboBox comboBox = (JComboBox)e.getSource();
					cancelCellEditing();
					comboBox.firePopupMenuCanceled();
					comboBox.setPopupVisible(false);
				}
				
				public boolean isEnabled() {
					Component	component = getComponent();
					
					return	component instanceof JComboBox && ((JComboBox)component).isPopupVisible();
				}
			}
		);
		
		if (comboBox instanceof VComboBox) {
			((VComboBox)comboBox).setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
		}
		// The renderer in place at construction is kept so that each edit can put it back if it
		// has been replaced.
		renderer = comboBox.getRenderer();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		JComboBox	combo = (JComboBox)editorComponent;
		boolean		isEnabled = true;
		
		if (combo instanceof VComboBox) {
			isEnabled = ((VComboBox)combo).isNotificationEnabled();
			((VComboBox)combo).setNotificationEnabled(false);
		}
		// The value must be a StringWithList. It is kept so that getCellEditorValue can update it
		// in place.
		editedValue = (StringWithList)value;
		
		if (combo.getRenderer() != renderer) {
			combo.setRenderer(renderer);
		}
		String	currentValue = editedValue.getValue();
		
		combo.removeAllItems();
		for (String item : editedValue.getPredefinedValues()) {
			combo.addItem(item);
		}
		combo.setSelectedItem(currentValue);
		combo.setEditable(!editedValue.useOnlyPredefined());
		// The delegate receives the plain string rather than the StringWithList.
		Component	result = super.getTableCellEditorComponent(table, currentValue, isSelected, row, column);
		
		if (combo instanceof VComboBox) {
			((VComboBox)combo).setNotificationEnabled(isEnabled);
		}
		return result;
	}

	@Override
	public Object getCellEditorValue() {
		Object	result = super.getCellEditorValue();

		// Before any edit has started, editedValue is null and the raw combo value is returned.
		if (editedValue != null) {
			editedValue.setValue((String)result);
			result = editedValue;
		}
		return result;
	}
}
