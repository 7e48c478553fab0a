package com.zalrizo.view.editors;

import com.zalrizo.util.DescriptionSelectedValue;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

/**
 * This class customize standard table cell editor to work with combo boxes.
 * This class uses non-standard Object to hold list of combo box values.
 * And changes combo box when this Object is changed.
 *
 */
public class VComboBoxEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Value that is being edited now
	 */
	protected SelectedValue editingValue_;
	/** List of combo box values */
	private List<Object> valueSetItems;
	private ListCellRenderer defaultRenderer;
	private ListCellRenderer descriptionRenderer;

	/**
	 * Creates editor based on standard VComboBox
	 */
	public VComboBoxEditor() {
		this(new VComboBox());
	}

	/**
	 * Creates editor based on given JComboBox
	 */
	public VComboBoxEditor(final JComboBox comboBox) {
		super(comboBox);
		setClickCountToStart(2);
		// Hiding the popup (for example with Escape) also cancels the cell edit. The action is
		// enabled only while the popup is showing, so when it is closed the key stays available to
		// other bindings.
		comboBox.getActionMap().put("hidePopup", new AbstractAction() {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox)e.getSource();
				cancelCellEditing();
				comboBox.firePopupMenuCanceled();
				comboBox.setPopupVisible(false);
			}

			public boolean isEnabled() {
				Component comp = getComponent();
				return comp instanceof JComboBox && ((JComboBox)comp).isPopupVisible();
			}
		});
		if (comboBox instanceof VComboBox) {
			((VComboBox)comboBox).setTypeAheadCaseSensitive(comboBox.isEditable());
			((VComboBox)comboBox).setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
		}
		defaultRenderer = comboBox.getRenderer();
	}

	/**
	 * Initiates using and returns editor component
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		JComboBox combo = (JComboBox)editorComponent;
		// Notifications are switched off while items are reloaded and reselected, so the refill is
		// not seen as a user change. The earlier state is saved here and restored after super has
		// set the value.
		boolean notif = true;
		if (combo instanceof VComboBox) {
			notif = ((VComboBox)combo).isNotificationEnabled();
			((VComboBox)combo).setNotificationEnabled(false);
		}
		editingValue_ = (SelectedValue)value;
		// For a DescriptionSelectedValue in a VNumEditField, the combo holds the bare values of
		// the pairs and the description renderer displays them. The selected pair is unwrapped the
		// same way, so super can select the matching bare value.
		if (editingValue_ instanceof DescriptionSelectedValue && 
				combo.getEditor().getEditorComponent() instanceof VNumEditField) {
			Object[] objValues = editingValue_.getValueSetAsArray();
			valueSetItems = new ArrayList<Object>(objValues.length);
			for (int i=0; i<objValues.length; i++) {
				valueSetItems.add(((DescriptionSelectedValue.ObjectPair)objValues[i]).getValue());
			}
			combo.setRenderer(getDescriptionSelectedValueRenderer((DescriptionSelectedValue)editingValue_));
			Object selectedObject = editingValue_.getSelectedValue();
			value = selectedObject != null ? ((DescriptionSelectedValue.ObjectPair)selectedObject).getValue() : null;
		}
		else {
			// The previous edit may have left the shared description renderer installed, so the
			// default one is put back.
			if (combo.getRenderer() == descriptionRenderer) {
				combo.setRenderer(defaultRenderer);
			}
			if (editingValue_ != null) {
				valueSetItems = editingValue_.getValueSetAsArrayList();
				value = editingValue_.getSelectedValue();
			}
			else {
				valueSetItems = null;
			}
		}
		combo.removeAllItems();
		if (valueSetItems != null) {
			for (int i=0, size=valueSetItems.size(); i < size; i++) {
				combo.addItem(valueSetItems.get(i));
			}
		}
		Component ret = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if (combo instanceof VComboBox) {
			((VComboBox)combo).setNotificationEnabled(notif);
		}
		return ret;
	}

	/**
	 * Returns value of edited cell
	 */
	@Override
	public Object getCellEditorValue() {
		Object ret = super.getCellEditorValue();
		if (editingValue_ != null) {
			// Maps the combo result back to its position in the value set. A result that is not in
			// the list leaves the selection unchanged. The SelectedValue itself, not the raw item,
			// becomes the cell value.
			int index = valueSetItems.indexOf(ret);
			if (index >= 0) {
				editingValue_.setSelectedIndex(index);
			}
			ret = editingValue_;
		}
		return ret;
	}

	/**
	 * Returns renderer for representing DescriptionSelectedValue
	 */
	protected ListCellRenderer getDescriptionSelectedValueRenderer(DescriptionSelectedValue value) {
		// A single renderer is created lazily and reused, and it receives the new value on every
		// edit. The renderer identity check in getTableCellEditorComponent relies on this.
		if (descriptionRenderer == null) {
			descriptionRenderer = new VSelectedValueComponentEditor.DescriptionSelectedValueRenderer();
		}
		((VSelectedValueComponentEditor.DescriptionSelectedValueRenderer)descriptionRenderer).setValue(value);
		return descriptionRenderer;
	}
}
