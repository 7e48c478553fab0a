/*
 * Edits a condition that a field equals one of several values, which are listed in a one-column
 * table of Value cells. Add appends an empty Value of the current type; Remove deletes the
 * selected rows and then reselects a nearby row. Choosing a field retypes and clears the table,
 * except that a loaded list is restored once if the loaded field was not found and every value is
 * valid for the newly chosen field. getCondition first commits any cell being edited, then gathers
 * the distinct, non-null values. The inner cell editor and the renderer both read the currently
 * selected field to find metadata for typing and for showing descriptions.
 */
package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleValuesCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.defaulting.action.IFieldValueProviderActionOrConditionEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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

public class VValuesConditionEditor extends VAbstractConditionEditor implements IFieldValueProviderActionOrConditionEditor {


	private static final long serialVersionUID = 1L;

	public static final String IDENTIFIER = "if field equals to one of";

	private IFieldsMetaData fieldsMetaData;

	private VComboBox fieldComboBox;
	private String previousFieldName;
	/**
	 * Values from the last setCondition. They are consumed by the next selectedFieldChanged that
	 * finds metadata while previousFieldName is null.
	 */
	private Object[] pendingValues;

	private VSortedTable valuesTable;
	private ValuesTableModel tableModel;
	private DefaultValuesRenderer valueRenderer;

	private JButton addButton;
	private JButton removeButton;

	private JCheckBox invertCheckBox;

	public VValuesConditionEditor(IFieldsMetaData fieldsMetaData) {
		super();
		this.fieldsMetaData = fieldsMetaData;
		preparePanel();
	}

	protected void preparePanel() {

		setLayout(new GridBagLayout());

		this.fieldComboBox = createFieldComboBox();

		this.invertCheckBox = new JCheckBox("Invert condition");

		this.addButton = new JButton("Add");
		this.addButton.setMnemonic('A');
		this.addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addValue();
			}
		});

		this.removeButton = new JButton("Remove");
		// Starts disabled. The selection listener below enables it only while some row is
		// selected.
		this.removeButton.setEnabled(false);
		this.removeButton.setMnemonic('R');
		this.removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeValue();
			}
		});

		this.tableModel = new ValuesTableModel();
		this.valuesTable = new VSortedTable();
		this.valuesTable.setModel(tableModel);
		this.valuesTable.setDataPresentationModes(VTable.FIND_MODE);

		this.valuesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				removeButton.setEnabled(valuesTable.getSelectedRow() >= 0);
			}
		});

		// The cell editor looks up metadata from the field currently selected in the combo box,
		// not from the row being edited.
		DefaultValuesEditor valuesEditor = new DefaultValuesEditor();
		valuesEditor.setMetaData(this.fieldsMetaData.getAllFieldMetaDatas());
		valuesEditor.setFieldsMetadata(this.fieldsMetaData);

		// A double click is needed to start editing a cell.
		valuesEditor.setClickCountToStartEditing(2);
		valuesEditor.setDefaultPresentationMode(2);

		valueRenderer = new DefaultValuesRenderer();

		// Registered for Object.class so that it covers the table's single column.
		this.valuesTable.setDefaultEditor(Object.class, valuesEditor);
		this.valuesTable.setDefaultRenderer(Object.class, valueRenderer);

		JScrollPane valuesScrollPane = new JScrollPane(this.valuesTable);
		valuesScrollPane.setMinimumSize(new Dimension(200, 100));

		VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
		buttonPanel.addButton(this.addButton);
		buttonPanel.addButton(this.removeButton);

		JPanel valuesPanel = new JPanel(new GridBagLayout());
		valuesPanel.add(new JLabel("Values:"), new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		valuesPanel.add(valuesScrollPane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		valuesPanel.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		add(new JLabel("Field:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(this.fieldComboBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		add(valuesPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(this.invertCheckBox, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(this.commentTextEditor_, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

	}

	protected VComboBox createFieldComboBox() {
		VSortedComboBox result = new VSortedComboBox(this.fieldsMetaData.getAllFieldIds());
		result.setNullSelectionAllowed(true);
		result.setMaximumRowCount(25);
		result.setRenderer(new PresentationListCellRenderer());
		result.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				selectedFieldChanged();
			}
		});
		return result;
	}

	protected void addValue() {
		this.tableModel.addRow();
	}

	/**
	 * Rows are removed from the highest index down, so each removal leaves the indices still
	 * waiting unchanged. For example, with 5 rows and rows 3 and 4 selected, row starts at 3;
	 * after removal size is 3, so row is clamped to 2, the last row. If no rows remain, Remove is
	 * disabled.
	 */
	protected void removeValue() {
		int row = this.valuesTable.getSelectedModelRow();
		int[] rows = this.valuesTable.getSelectedModelRows();
		for (int i = rows.length - 1; i >= 0; i--)
			this.tableModel.removeRow(rows[i]);
		int size = this.valuesTable.getRowCount();
		if (size > 0) {
			row = (row < size) ? row : size - 1;
			this.valuesTable.scrollRowToVisible(row);
			this.valuesTable.setRowSelectionInterval(row, row);
			// The focus request is deferred with invokeLater so that it runs after the current
			// event has been handled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeButton.requestFocus();
				}
			});
		} else
			this.removeButton.setEnabled(false);
	}

	public void clear() {
		super.clear();
		this.fieldComboBox.setSelectedIndex(0);

		this.invertCheckBox.setSelected(false);
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public Class getConditionClass() {
		return DefaulterRuleValuesCondition.class;
	}

	public void setCondition(IDefaulterRuleCondition rule) {
		DefaulterRuleValuesCondition condition = (DefaulterRuleValuesCondition) rule;
		if (condition == null)
			condition = (DefaulterRuleValuesCondition) getCondition();

		// Any field-change event fired by setSelectedItem runs before previousFieldName and
		// pendingValues are updated. Any rows it clears are then replaced by setValues below.
		String fieldName = condition.getFieldName().toString();
		this.fieldComboBox.setSelectedItem(fieldName);

		// An unknown name clears the selection and sets previousFieldName to null, so the next
		// field choice may restore pendingValues.
		if (fieldName != null && !fieldName.equals(this.fieldComboBox.getSelectedItem())) {
			this.fieldComboBox.setSelectedItem(null);
			previousFieldName = null;
		} else {
			previousFieldName = fieldName;
		}

		// The same array is shown in the table now and kept for a later field choice.
		pendingValues = condition.getValues();
		this.tableModel.setValues(pendingValues);
		this.invertCheckBox.setSelected(condition.isInverted());

	}

	public IDefaulterRuleCondition getCondition() {
		// Commits any cell edit still in progress, so the typed value is in the model before
		// getValues reads it.
		this.valuesTable.editingStopped(null);
		try {
			return new DefaulterRuleValuesCondition(this.fieldComboBox.getSelectedItem(), this.tableModel.getValues(),
					this.invertCheckBox.isSelected());
		} catch (DefaulterException e) {
			GlobalSystem.getLogFacility().error().write(e);
			return null;

		}
	}

	public boolean isValidData() {
		Object selected = this.fieldComboBox.getSelectedItem();
		if (selected == null || selected.toString().trim().length() == 0) {
			JOptionPane.showMessageDialog(getEditorComponent(), "Field name cannot be empty.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// getValues drops null and duplicate entries, so a table holding only blank rows counts as
		// empty.
		if (this.tableModel.getValues().length == 0) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Values list can not be empty.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * With metadata, setValueType clears the table and sets the new type, and the renderer gets
	 * the field's metadata. Without metadata, both keep their old settings and the table is
	 * cleared by the else branch.
	 */
	protected void selectedFieldChanged() {
		IFieldMetaData fieldMetaData = this.fieldsMetaData.getFieldMetaDataById(this.fieldComboBox.getSelectedItem());

		if (fieldMetaData != null) {
			this.tableModel.setValueType(fieldMetaData.getType());
			valueRenderer.setFieldMetadata(fieldMetaData);
		}

		// restore the loaded values only if all of them are valid for the field
		if (fieldMetaData != null && previousFieldName == null && pendingValues != null) {
			Object[] resultValues = UtilityFunctions
					.findIntersectionOfArrays(fieldMetaData.getValueArray(), pendingValues);
			// The intersection must be as long as pendingValues. For example, with pending
			// {"A","B"} and a field whose value array holds both, the length is 2, which equals 2,
			// so the list is restored. If the field allows only "A", the length is 1 and the table
			// is cleared.
			if (resultValues.length == pendingValues.length)
				this.tableModel.setValues(pendingValues);
			else
				this.tableModel.clearModel();
			// Cleared so that the loaded list is restored at most once; later field choices start
			// with an empty table.
			pendingValues = null;
		} else
			this.tableModel.clearModel();

	}

	public Object getFieldName() {
		return this.fieldComboBox.getText();
	}

	public void setFieldName(Object fieldId) {
		this.fieldComboBox.setSelectedItem(fieldId);

	}

	/**
	 * Non-static inner class, so it can read the outer combo box. Every cell gets the metadata of
	 * the selected field, whatever its row or column.
	 */
	private class DefaultValuesEditor extends VValueEditor {
		
		private IFieldsMetaData metadata;

		public DefaultValuesEditor() {
			super();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// A cell whose value is null is given an empty Value of the selected field's type
			// before editing begins.
			if (value == null){
				IFieldMetaData fieldMeta = VValuesConditionEditor.this.fieldsMetaData.getFieldMetaDataById(VValuesConditionEditor.this.fieldComboBox.getSelectedItem());
				value = new Value(fieldMeta.getType());
			}
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		public void setFieldsMetadata(IFieldsMetaData metadata) {
			this.metadata = metadata;
		}

		protected IFieldMetaData getFieldMetaData(int row, int col) {
			return this.metadata.getFieldMetaDataById(VValuesConditionEditor.this.fieldComboBox
					.getSelectedItem());
		}

	}

	/**
	 * Shows a cell as "description (value)" when the metadata gives a description that is not
	 * blank and differs from the value text. For example, value "1" with description "Yes" shows
	 * "Yes (1)"; a description of "1" or of blanks shows just "1".
	 */
	public static class DefaultValuesRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		IFieldMetaData metadata;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Object presentation = getDescriptionValuePresentation(value, metadata);
			// The superclass call has already set the raw value. It is replaced only when the
			// presentation is not empty.
			if (presentation != null && presentation.toString().length() != 0)
				setValue(presentation);
			return this;
		}

		public void setFieldMetadata(IFieldMetaData metadata) {
			this.metadata = metadata;

		}

		protected String getDescriptionValuePresentation(Object value, IFieldMetaData fieldMetaData) {
			Object valueDescription = value == null || fieldMetaData == null ? null : fieldMetaData
					.getValueDescription(value.toString());
			StringBuilder builder = new StringBuilder();
			if (valueDescription != null && valueDescription.toString().trim().length() != 0
					&& !valueDescription.toString().equals(value.toString()))
				builder.append(valueDescription).append(" ").append("(").append(value).append(")");
			else
				builder.append(value);
			return builder.toString();
		}

	}

	static class ValuesTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		private static final String COLUMN_NAME = "Field Value";

		/**
		 * Type code used for new cells until setValueType is called.
		 */
		private int valueType = 3;

		public ValuesTableModel() {
			super();
			addColumn(COLUMN_NAME);
		}

		/**
		 * All rows are dropped before the type changes, so the table never holds values typed for
		 * two different fields.
		 */
		public void setValueType(int valueType) {
			clearModel();
			this.valueType = valueType;
		}

		protected Value createNewValue() {
			return new Value(this.valueType);
		}

		public boolean isCellEditable(int row, int column) {
			return true;
		}

		public void clearModel() {
			setNumRows(0);
		}

		/**
		 * Replaces all rows. Each entry is rebuilt from its toString() as a Value of the current
		 * type.
		 */
		public void setValues(Object[] values) {
			clearModel();
			for (int i = 0; i < values.length; i++)
				addValue(new Value(values[i].toString(), this.valueType));
		}

		/**
		 * Duplicates are removed by HashSet through Value's equals and hashCode, and null values
		 * are skipped. For example, rows "A", blank, "A", "B" give two values, A and B, in the
		 * set's iteration order rather than row order.
		 */
		public Value[] getValues() {
			int rowCount = getRowCount();
			HashSet result = new HashSet();
			for (int i = 0; i < rowCount; i++) {
				Value value = getValue(i);
				if (value.isNull() || result.contains(value))
					continue;
				result.add(value);
			}

			return ((Value[]) result.toArray(new Value[result.size()]));
		}

		public Value getValue(int row) {
			return (Value) getValueAt(row, 0);
		}

		public void addValue(Value value) {
			this.addRow(new Object[] { value });
		}

		/**
		 * This no-argument overload appends one empty Value of the current type. It is used by the
		 * Add button.
		 */
		public void addRow() {
			this.addRow(new Object[] { createNewValue() });
		}
	}

}
