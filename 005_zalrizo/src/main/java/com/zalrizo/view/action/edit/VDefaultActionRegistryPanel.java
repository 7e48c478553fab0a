/*
 * Extends the abstract action registry panel with a table that hides the "Type" column and a
 * single "Properties..." button for the selected row. editCurrentAction opens the property editor
 * for either an action row or a properties-only row. It then refreshes the table and puts
 * selection, scrolling and focus back on the edited row. updateButtonsState enables the button
 * only for a single selected row.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.util.IItemFilter;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.table.advanced.pipes.DefaultFilteringModel;
import com.zalrizo.view.table.advanced.pipes.VFilteringTableColumnModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class VDefaultActionRegistryPanel extends VAbstractActionRegistryPanel {

	private static final long serialVersionUID = 1L;

	public VDefaultActionRegistryPanel(IActionRegistry actionRegistry, 
			IActionPropertiesRegistry propertiesRegistry,
			IActionProperties[] existingProperties, String tablePanelId, 
			boolean enabled, IItemFilter<?> filter) {
		super(actionRegistry, propertiesRegistry, existingProperties, tablePanelId, enabled, filter);
	}

	protected VSortedTable createActionTable()
	{
		VSortedTable actionTable = super.createActionTable();
		// Wraps the table's own column model in a filtering model so that the "Type" column is
		// hidden from view.
		DefaultFilteringModel filteringModel = new DefaultFilteringModel();
		filteringModel.setHiddenColumns(new Object[]{"Type"});
		actionTable.setColumnModel(new VFilteringTableColumnModel(actionTable.getColumnModel(), filteringModel));
		
		return actionTable;
	}
	
	private JButton editPropertiesButton;

	protected JPanel createButtonsPanel()
	{
		JPanel result = new JPanel();

		result.setLayout(new BorderLayout());
		// The button is kept in a field because updateButtonsState toggles it, so this panel must
		// be built before that method runs.
		editPropertiesButton = createEditPropertiesButton();
		result.add(editPropertiesButton, BorderLayout.NORTH);

		return result;
	}

	
	/**
	 * Creates the edit properties button with accept listener
	 * to bring the property editor up.
	 *
	 * @return the newly created edit properties button.
	 */
	protected JButton createEditPropertiesButton()
	{
		JButton editPropertiesButton = new JButton("Properties...");

		editPropertiesButton.setMnemonic('P');

		editPropertiesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editCurrentAction();
			}
		});

		return editPropertiesButton;
	}
	
	protected void editCurrentAction()
	{
		storeSettings();
		// Works with the model row rather than the screen row because the table is sorted, and a
		// data change may move the row on screen.
		int modelRow = actionTable_.getSelectedModelRow();
		// Rows holding an action are edited through that action; the other rows carry only action
		// properties.
		if (actionTableModel_.isActionAt(modelRow)) {
			if (ActionEditActions.editActionProperties(this, getSelectedAction(), (ICustomizedActionPropertiesRegistry)propertiesRegistry_)) {
				actionTableModel_.fireTableDataChanged();
			}
		} else {
			IActionProperties selectedActionProperties = getSelectedActionProperties();
			if (ActionEditActions.editActionProperties(this, selectedActionProperties, (ICustomizedActionPropertiesRegistry)propertiesRegistry_)) {
				Object actionId = selectedActionProperties.getIdentifier();
				IActionProperties actionProperties = ((ICustomizedActionPropertiesRegistry)propertiesRegistry_).getActionProperties(actionId);
				// When the registry now holds a different properties object for this identifier,
				// the row's cached entry is replaced so the table shows it.
				if (!selectedActionProperties.equals(actionProperties)) actionPropertyByIndex_.put(modelRow, actionProperties);
				actionTableModel_.fireTableDataChanged();
			}
		}

		// Converts back to a screen row only after the data change, so selection lands where the
		// edited row now sits.
		int screenRow = actionTable_.convertModelRowToScreen(modelRow);

		actionTable_.getSelectionModel().setSelectionInterval(screenRow, screenRow);

		// Make the table scroll, if necessary, to make the edited row visible.
		// Current selection cannot change, so the edited row will be selected.

		actionTable_.scrollRowToVisible(screenRow);

		// Give the focus back to the table after editing.

		actionTable_.requestFocus();
	}

	protected void updateButtonsState()
	{
		// In single-selection mode the button follows isSelected(); otherwise exactly one selected
		// row is required, since only one row can be edited.
		if (actionTable_.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
		{
			editPropertiesButton.setEnabled(isSelected());
		}
		else
		{
			editPropertiesButton.setEnabled(
				actionTable_.getSelectedRowCount() == 1);
		}
	}

}
