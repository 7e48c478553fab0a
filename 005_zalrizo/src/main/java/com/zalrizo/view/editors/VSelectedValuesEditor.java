/*
 * Edits a SelectedValues in a modal dual-table dialog, with selected values on the target side and
 * the remaining valid values on the source side. On OK, a clone of the value receives the new
 * target data and is shown in the cell representer. Editing stops whether the dialog was confirmed
 * or cancelled. The button built in createEditControl opens the dialog.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.SelectedValues;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * VSelectedValuesEditor is editor of SelectedValues objects.
 */
public class VSelectedValuesEditor extends VAdvancedOptionEditor {

	public void startEditing() {
		if (!(editingValue_ instanceof SelectedValues))
			return;
		
		SelectedValues selectedValues = ((SelectedValues)editingValue_);
		VDualTablePanel dualPanel = new VDualTablePanel();
		
		dualPanel.setSourceColumnNames("Valid values");
		dualPanel.setTargetColumnNames("Selected values", "");
		
		dualPanel.setTargetData(selectedValues.getSelectedValues());
		// The source side lists only valid values that are not already selected, so no value
		// appears on both sides.
		dualPanel.setSourceData(UtilityFunctions.excludeFromArray(selectedValues.getValidValues(), selectedValues.getSelectedValues()));
		
		
		Frame frame = VUtilityFunctions.getParentFrame(editorPanel_);
		VOKCancelContainerDialog dialog;
		// Falls back to the parent dialog when the editor panel is not inside a frame.
		if (frame != null)
			dialog = new VOKCancelContainerDialog(frame, "Select Values", true, dualPanel);
		else
			dialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentDialog(editorPanel_), "Select Values", true, dualPanel);
		
		if (dialog.showModal() == JOptionPane.OK_OPTION) {
			// The object passed in keeps its old selection; only the clone carries the new one.
			editingValue_ = selectedValues.clone();
			((SelectedValues)editingValue_).setSelectedValues(dualPanel.getTargetData());
			setValueToRepresenter(editingValue_);
		}
		// Runs on cancel too, so the cell edit ends either way.
		stopCellEditing();
	}
	
	/**
	 * Create a button to for the dialog.
	 */
	protected Component createEditControl() {
		AbstractButton button = (AbstractButton)super.createEditControl();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startEditing();
			}
		});
		return button;
	} // createEditControl
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		((JComponent)editorPanel_).setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

} // VSelectedValuesEditor
