/*
 * Provides the editor panel for an "is equal to one of" check: a sortable one-column table holds
 * the list of values the chosen field is compared with. Changing the field combo box retypes the
 * table model, points the renderer at that field's metadata and empties the rows. The Add and
 * Remove buttons edit the rows, and a custom cell editor and renderer give cells the field's type
 * and shows value descriptions. setAction loads stored values, dropping any that are not in the
 * field's fixed value list. getAction commits the cell being edited and builds the action from the
 * non-null, de-duplicated values.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class VCheckValuesActionEditor extends VCheckActionEditor.VAbstractCheckActionEditor
{
	private static final long serialVersionUID = 1L;
	private static final String historyPath = VCheckValuesActionEditor.class.getSimpleName() + " history ";
	public static final String IDENTIFIER = "is equal to one of";
	
	private VSortedTable table;
	private ValuesTableModel tableModel;
	private DefaultValuesRenderer renderer;
	private JButton addButton;
	private JButton removeButton;

	public VCheckValuesActionEditor(IFieldActionEditorParameters params)
	{
		super(params);
	}

	@Override
	protected Component getCheckActionEditorComponent()
	{
		// Every change of the selected field empties the table, because the rows were typed for
		// the previous field.
		getFieldComboBox().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectedFieldChanged();
				}
			}
		);
		addButton = new JButton("Add");
		addButton.setMnemonic('A');
		addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addValue();
				}
			}
		);
		removeButton = new JButton("Remove");
		removeButton.setEnabled(false);
		removeButton.setMnemonic('R');
		removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					removeValue();
				}
			}
		);
		JPanel panel;
		tableModel = new ValuesTableModel();
		table = new VSortedTable();
		table.setModel(tableModel);
		table.setDataPresentationModes(VTable.FIND_MODE);
		// Remove is enabled exactly while some row is selected, and Add is always enabled.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					removeButton.setEnabled(table.getSelectedRow() >= 0);
				}
			}
		);
		DefaultValuesEditor editor = new DefaultValuesEditor();
		
		IFieldsMetaData fieldsmetaData = 
			getEditorParameters() != null ? getEditorParameters().getFieldsMetaData() : null;
		
		// The editor receives every field's metadata plus the fields metadata object that its
		// getFieldMetaData uses to look up the selected field.
		editor.setMetaData(fieldsmetaData == null ? null : fieldsmetaData.getAllFieldMetaDatas());
		editor.setFieldsMetadata(fieldsmetaData);
		// A single click only selects a row, and a double click is needed to start editing a cell.
		editor.setClickCountToStartEditing(2);
		renderer = new DefaultValuesRenderer();
		table.setDefaultEditor(Object.class, editor);
		table.setDefaultRenderer(Object.class, renderer);
		JScrollPane scrollTable = new JScrollPane(table);
		// The small preferred and minimum size let the scroll pane shrink, while the 1.0 weights
		// in the layout below let it take up any spare space.
		scrollTable.setPreferredSize(new Dimension(100, 50));
		scrollTable.setMinimumSize (new Dimension(100, 50));
		VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
		buttonPanel.addButton(addButton);
		buttonPanel.addButton(removeButton);
		panel = new JPanel(new GridBagLayout());
		// Lays out the "Values:" label on row 0 across all three columns, the table on row 1
		// across columns 0 and 1 filling both ways, and the button panel in column 2 anchored to
		// the top left.
		panel.add(
			new JLabel("Values:"),
			new GridBagConstraints(
				0, 0, 3, 1, 
				0.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 5, 0, 0), 0, 0
			)
		);
		panel.add(
			scrollTable, 
			new GridBagConstraints(
				0, 1, 2, 1, 
				1.0, 1.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, 
				new Insets(5, 5, 0, 0), 0, 0
			)
		);
		panel.add(
			buttonPanel,
			new GridBagConstraints(
				2, 1, 1, 1,
				0.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0
			)
		);
		
		return panel;
	}

	@Override
	protected boolean shouldStretchCheckActionEditorComponent()
	{
		return true;
	}

	protected void selectedFieldChanged()
	{
		IFieldsMetaData fieldsmetaData = getEditorParameters() != null ? getEditorParameters().getFieldsMetaData() : null;
		IFieldMetaData meta = fieldsmetaData == null ? null : fieldsmetaData.getFieldMetaDataById(getSelectedField());
		renderer.setFieldMetadata(meta);
		// A missing fields metadata or an unknown field gives type 3, the same value the table
		// model starts with.
		tableModel.setValueType(meta == null ? 3 : meta.getType());
		tableModel.clearModel();
	}

	protected void addValue()
	{
		tableModel.addRow();
	}
	
	protected void removeValue()
	{
		// The anchor is read before anything is removed so that a nearby row can be reselected
		// afterwards.
		int anchor = table.getSelectedModelRow();
		int[] rows = table.getSelectedModelRows();
		// Walks the array from its last element back, so that for indices in ascending order an
		// earlier removal does not shift the rows still to be removed.
		for (int i = rows.length - 1; i >= 0; i--)
		{
			tableModel.removeRow(rows[i]);
		}
		int numberOfRows = table.getRowCount();
		if (numberOfRows > 0)
		{
			// Keeps the anchor if it is still in range and otherwise takes the last row; for
			// example, an anchor of 4 with 3 rows left selects row 2, while an anchor of 1 selects
			// row 1.
			final int selectRow = anchor < numberOfRows ? anchor : numberOfRows - 1;
			table.scrollRowToVisible(selectRow);
			table.setRowSelectionInterval(selectRow, selectRow);
			// Give the focus back to the remove button on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						removeButton.requestFocus();
					}
				}
			);
		}
		else
		{
			// With no rows left nothing can be selected, so Remove is turned off explicitly.
			removeButton.setEnabled(false);
		}
		
	}

	@Override
	protected String getHistoryPath()
	{
		return historyPath;
	}

	public String getIdentifier()
	{
		return IDENTIFIER;
	}

	@Override
	public void clear()
	{
		super.clear();
		tableModel.clearModel();
	}

	@Override
	public void setAction(IDefaulterAction action)
	{
		if (action instanceof DefaulterCheckValueAction)
		{
			DefaulterCheckValueAction valuesAction = (DefaulterCheckValueAction) action;
			super.setAction(action);
			String[] values = valuesAction.getValues();
			// The metadata is looked up by the action's own field name rather than by the combo
			// box selection.
			IFieldMetaData md = 
				getEditorParameters().getFieldsMetaData().getFieldMetaDataById(valuesAction.getFieldName());
			Object[] allowedValues = md.getValueArray();
			Object[] validValues = values;
			// An empty value array means the field has no fixed list, so every stored value is
			// kept; otherwise, for example, stored [A, B, C] against allowed [A, C] keeps A and C
			// and names B in the warning.
			if (allowedValues.length > 0)
			{
				validValues = UtilityFunctions.findIntersectionOfArrays(values, allowedValues);
				Object[] invalidValues = UtilityFunctions.excludeFromArray(values, validValues);
				if (invalidValues.length > 0)
				{
					JOptionPane.showMessageDialog(
							this,
							"Invalid value(s) were excluded: " + Arrays.toString(invalidValues),
							"Warning",
							JOptionPane.WARNING_MESSAGE);
				}
			}
			// Each value is parsed through its toString form into the model's current valueType.
			tableModel.setValues(validValues);
		}
	}

	public IDefaulterAction getAction(String fieldToFixId, boolean fixWhenFieldNull, boolean refreshBeforeCheck, boolean refreshAfterFix, String commentTemplate)
	{
		// Commits any cell still being edited, so that a value typed but not yet confirmed is
		// included in the action.
		table.editingStopped(null);
		String fieldIdBeingChecked = getSelectedField();
		try
		{
			return DefaulterCheckValueAction.createCheckValuesAction(
					fieldIdBeingChecked,
					UtilityFunctions.toStringArray(tableModel.getValues()),
					fieldToFixId,
					fixWhenFieldNull,
					refreshBeforeCheck,
					refreshAfterFix,
					commentTemplate
			);
		}
		catch (DefaulterException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}	
	}

	@Override
	public boolean isValidData()
	{
		if (!super.isValidData())
		{
			return false;
		}
		// Uses getValues, which skips null values, so a table that holds only empty rows also
		// counts as empty.
		if (tableModel.getValues().length == 0)
		{
			JOptionPane.showMessageDialog(
					VUtilityFunctions.getParentDialog(this), 
					"Values list can not be empty", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Cell editor for the values column: an empty cell starts as a null Value of the selected
	 * field's type, and metadata always comes from the selected field, whatever the row or column.
	 */
	private class DefaultValuesEditor extends VValueEditor
	{
		private IFieldsMetaData fieldsMetaData;
		public DefaultValuesEditor()
		{
			super();
		}
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			Object editValue = value;
			if (value == null)
			{
				IFieldMetaData metadata = getEditorParameters().getFieldsMetaData()
											.getFieldMetaDataById(getSelectedField());
				editValue = new Value(metadata.getType());
			}
			return super.getTableCellEditorComponent(table, editValue, isSelected, row, column);
		}
		public void setFieldsMetadata(IFieldsMetaData fieldsMetaData)
		{
			this.fieldsMetaData = fieldsMetaData;
		}
		protected IFieldMetaData getFieldMetaData(int row, int column)
		{
			return fieldsMetaData.getFieldMetaDataById(getSelectedField());
		}
	}
	/**
	 * Renderer that shows the field metadata's description of a value when that description is
	 * non-empty and the plain text otherwise; its metadata is set by selectedFieldChanged.
	 */
	private static class DefaultValuesRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		
		IFieldMetaData metadata_;
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Object descr = null;
			if (metadata_ != null)
			{
				descr = metadata_.getValueDescription(value.toString());
			}
			if (descr != null && descr.toString().length() != 0)
			{
				setValue(descr);
			}
			
			return this;
		}
		public void setFieldMetadata(IFieldMetaData fieldMetaData)
		{
			metadata_ = fieldMetaData;
		}
	}
	/**
	 * Table model with one editable "Field Value" column in which each cell holds a Value built
	 * with valueType.
	 */
	private static class ValuesTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;
		
		private static final String columnName = "Field Value";
		
		private int valueType;
		
		public ValuesTableModel()
		{
			super();
			// Starts with type 3 so that rows can be added before any field has been chosen.
			valueType = 3;
			addColumn(columnName);
		}
		
		public void setValueType(int valueType)
		{
			// Rows are cleared before the type changes, so no row holds a Value of a different
			// type.
			clearModel();
			this.valueType = valueType;
		}
		protected Value createNewValue()
		{
			return new Value(valueType);
		}		
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}		
		public void clearModel()
		{
			setNumRows(0);
		}
		public void setValues(Object[] values)
		{
			clearModel();
			for (int i = 0; i < values.length; i++)
			{
				addValue(new Value(values[i].toString(), valueType));
			}
		}		
		/**
		 * Collects the distinct non-null values, as Value's equals and hashCode judge them, into a
		 * HashSet, so row order is not kept; for example, rows 5, null, 5 and 7 yield just 5 and
		 * 7.
		 */
		public Value[] getValues()
		{
			int numberOfRows = getRowCount();
			HashSet set = new HashSet();
			for (int i = 0; i < numberOfRows; i++)
			{
				Value value = getValue(i);
				if (!value.isNull() && !set.contains(value))
				{
					set.add(value);
				}
			}
			return (Value[]) set.toArray(new Value[set.size()]);
		}
		public Value getValue(int row)
		{
			return (Value) getValueAt(row, 0);
		}
		
		public void addValue(Value newValue)
		{
			addRow(new Object[]{newValue});
		}
		public void addRow()
		{
			// New rows start as a null Value of the current type and are filled in through the
			// cell editor.
			addRow(new Object[]{createNewValue()});
		}
	}	
}
