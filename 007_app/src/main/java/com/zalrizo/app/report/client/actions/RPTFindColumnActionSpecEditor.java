/*
 * Builds a Swing editor for the find-column action spec: two check boxes above a dual-table panel
 * whose target table holds the chosen columns and whose source table holds every other field id
 * found in the metadata registry. setActionSpec fills the tables and boxes from a spec,
 * getActionSpec builds a new spec from the current widget state, and checkEditorData rejects an
 * empty column choice. A listener on the target table keeps the drop-down check box enabled only
 * while more than one column is chosen.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.view.util.edit.RPTVFieldsDualTablePanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class RPTFindColumnActionSpecEditor implements IActionSpecEditor<RPTFindColumnActionSpec> {
	private RPTVFieldsDualTablePanel columnsPanel=new RPTVFieldsDualTablePanel();
   private JPanel panel;
	private JCheckBox dropDownChoiceCheckBox;
   private JCheckBox showColumnNameCheckBox;
	
	public RPTFindColumnActionSpecEditor() {
      // No spec is loaded yet, so nothing is excluded and every known field starts in the source
      // table.
      columnsPanel.setSourceData(getSourceFields(null));
		columnsPanel.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				columnsPanel.centerDivider();
			}
		});
		// Re-evaluates the drop-down box on every target model change, so moving columns in or out
		// toggles it immediately.
		columnsPanel.getTargetTable().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateDropDownChoiceEnabled();
			}
		});
		dropDownChoiceCheckBox=new JCheckBox("Use drop down button to choose column");
      showColumnNameCheckBox=new JCheckBox("Add column name");

		panel=new JPanel(new GridBagLayout());
		panel.add(dropDownChoiceCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(showColumnNameCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The columns panel spans two by two cells and takes all extra space (weights 1.0, fill
		// BOTH), while the check boxes keep their preferred size anchored west.
		panel.add(columnsPanel, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		// The target table is still empty here, so the drop-down box starts disabled.
		updateDropDownChoiceEnabled();
	}

	/**
	 * Collects field ids from every registered metadata that has fields metadata, skipping any id
	 * found in excluded; a null excluded skips none. The HashSet drops ids shared by several
	 * metadata objects, so the returned array has no defined order.
	 */
	protected Object[] getSourceFields(Object[] excluded) {
		// Put all fields to source table.
		Set<Object> fields = new HashSet<Object>();
		IMetaData[] mds=MetaDataRegistry.getInstance().getAllMetaDatasByClass(IMetaData.class);
		for (IMetaData md: mds) {
			IFieldsMetaData fmd = md.getFieldsMetaData();
			if (fmd!=null) {
				for (Object fid : fmd.getAllFieldIds()) {
					if (excluded!=null && UtilityFunctions.indexOfInArray(fid, excluded)>=0)
						continue;
					fields.add(fid);
				}
			}
		}

		return fields.toArray();
	}
	
	public Class<RPTFindColumnActionSpec> getActionSpecClass() {
		return RPTFindColumnActionSpec.class;
	}
	
	public Component getEditorComponent() {
		return panel;
	}

	public void setActionSpec(RPTFindColumnActionSpec actionSpec) {
		String[] cols=actionSpec.getColumns();
		// Source data is computed with the chosen columns excluded, so a field never appears in
		// both tables.
		columnsPanel.setTargetData(cols);
		columnsPanel.setSourceData(getSourceFields(cols));
      showColumnNameCheckBox.setSelected(actionSpec.isShowColumnName());
		dropDownChoiceCheckBox.setSelected(actionSpec.isShowDropDownChoice());
		// Refreshes enablement for the loaded columns, e.g. a spec with one column leaves the box
		// disabled even if its stored flag is true.
		updateDropDownChoiceEnabled();
	}
	
	/**
	 * Enabled only for two or more target columns; with zero or one there is nothing to choose
	 * between. The isEnabled checks avoid calling setEnabled when the state already matches.
	 */
	private void updateDropDownChoiceEnabled() {
		if ( columnsPanel.getTargetData().length>1 ) {
			if (!dropDownChoiceCheckBox.isEnabled())
				dropDownChoiceCheckBox.setEnabled(true);
		}
		else {
			if (dropDownChoiceCheckBox.isEnabled())
				dropDownChoiceCheckBox.setEnabled(false);
		}
	}

	public RPTFindColumnActionSpec getActionSpec() {
		String[] retSelectedFields=columnsPanel.getTargetData();
		// Selection is read regardless of enablement, so a checked but disabled box still yields
		// true.
		boolean isUseDropDown=dropDownChoiceCheckBox.isSelected();
      boolean isShowColumnName=showColumnNameCheckBox.isSelected();
		return new RPTFindColumnActionSpec(retSelectedFields, isUseDropDown, isShowColumnName);
	}
	
	public void checkEditorData() throws ActionConfigurationException {
		// Only an empty column list is rejected; any non-empty choice passes.
		if (columnsPanel.getTargetData().length==0)
			throw new ActionConfigurationException("At least one field should be specified.");
	}
}
