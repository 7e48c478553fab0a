/*
 * Edits the explicit-value variant of the set-values action: a one-column table of values with Add
 * and Remove buttons, and a note shown when the selected field has no preset values. When the
 * field combo changes, selectedFieldChanged looks up the field metadata. That metadata sets the
 * cell value type, configures the cell editor and renderer and toggles the note; a change of type
 * empties the table. setAction fills the table from an action, keeping only values known to the
 * field. isValidData cleans and checks the rows, and getAction builds the action from whatever
 * rows remain. Every cell holds a Value built with the current valueType.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerSetValuesAction;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.defaulting.condition.VValuesConditionEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Editor for the set of values part of the set values action
 */
public class VEditorHandlerSetValuesActionEditor extends VEditorHandlerSetActionEditor.VAbstractEditorHandlerSetValuesEditor
{
    private static final long serialVersionUID = 1L;

    /** Default value type */
    private static final int DEFAULT_VALUE_TYPE = 3;

    private static final String HISTORY_PATH = VEditorHandlerSetValuesActionEditor.class.getSimpleName() + " history ";

    private static final String identifierText = "specified values";

    /**
	 * Constructor
	 * 
	 * @param parameters {@link IFieldActionEditorParameters}
	 */
    public VEditorHandlerSetValuesActionEditor(IFieldActionEditorParameters parameters) {
        super(parameters);
    }
    
    /**
     * The panel itself is the editor component; isValidData also uses it as the parent of its
     * error dialog.
     */
    public Component getEditorComponent() {
    	return this;
    }

    /**
     * {@inheritDoc}
     * <br>This implementation of the method accepts {@link EditorHandlerSetValuesAction} instances
     * when performer type is "setValues".
     * @param action {@link EditorHandlerSetValuesAction} instance
     */
    public void setAction(IDefaulterAction action) {
        if (action instanceof EditorHandlerSetValuesAction) {
            EditorHandlerSetValuesAction action1 = (EditorHandlerSetValuesAction)action;
            if (action1.getPerformerType() == "setValues") {
            	super.setAction(action);
                // update field label to check if the field has preset values
                updateLabel();
                String[] actionValues = action1.getValues();
                // pick the values that match the field values (for fields with preset value lists)
                IFieldsMetaData fieldsData = getEditorParameters().getFieldsMetaData();
                IFieldMetaData actionFieldMetaData = fieldsData == null ? null : fieldsData.getFieldMetaDataById(action1.getFieldName());
                // Without field metadata the action's own array is used as matchValues,
                // unfiltered.
                Object[] matchValues = actionFieldMetaData == null ? actionValues : UtilityFunctions.findIntersectionOfArrays(actionValues, actionFieldMetaData.getValueArray());
                // When field metadata exists, only values that also appear in the field's value array are shown. For example,
                // action values {A, B, X} against field values {A, B, C} put A and B in the table
                // and report X in the warning.
                setTableValues( matchValues );
                // Values dropped from the table are only reported in a warning; the action passed
                // in is not modified.
                Object[] otherValues = UtilityFunctions.excludeFromArray(actionValues, matchValues); 
                if (otherValues.length > 0) {
	    			JOptionPane.showMessageDialog(this, "Invalid value(s) were excluded: "+Arrays.toString(otherValues), "Warning", JOptionPane.WARNING_MESSAGE);
	            }
            }
        }
    }



    /**
     * {@inheritDoc}
     * @return {@link EditorHandlerSetValuesAction} instance, or null if it could not be created
     */
    public IDefaulterAction getAction() {
        // editingStopped commits a cell that is still being edited, so getTableValues sees the
        // text just typed.
        valuesTable.editingStopped(null); // stop possible editing of table cell
        String[] values = getTableValues();
        IDefaulterAction result = null;
        try
        {
            // Rows are not filtered here; blank and duplicate rows are removed only by
            // isValidData, which writes the cleaned list back to the table.
            result = EditorHandlerSetValuesAction.createSetValuesAction(getSelectedField(), values, isRemoveValuesSelected(), getCommentText());
        } catch (DefaulterException e) {
            GlobalSystem.getLogFacility().error().write("Failed to create EditorHandlerSetValuesAction: " + e);
        }
        return result;
    }

    public void clear() {
        super.clear();
        clearTable();
    }

    /**
     * Checks run in order: blanks are removed, an empty list is confirmed, duplicates are
     * confirmed, values outside a restricted field's list are rejected, and then the base checks
     * run; any refusal returns false.
     */
    public boolean isValidData() {
        valuesTable.editingStopped(null); 
        // Example: rows "A", " ", "A", "B" become "A", "A", "B" here; if the user agrees to remove
        // duplicates, the list becomes "A", "B".
        String[] values = removeBlankValues( getTableValues() );
        // Writes the cleaned list back so the table shows what will be saved; each cell is rebuilt
        // through getCellValue.
        setTableValues( values );
        if (values.length == 0) {
        	// An empty list is accepted only when the user answers Yes.
        	if (JOptionPane.showConfirmDialog(this, "The selected field will have no valid values. Proceed anyway?", "Warning", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        		return false;
        	}
        }
        String[] uniqueValues = (String[])UtilityFunctions.distinctArray(values);
        if (values.length > uniqueValues.length) {
        	// Answering No keeps the duplicates in the table and fails validation; Yes replaces
        	// the table with the distinct values.
        	if (JOptionPane.showConfirmDialog(this, "There are duplicate values in the list. Remove them automatically?", 
        			"Warning", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) { 
	            return false;
	        } else {
		        values = uniqueValues;
		        setTableValues( values );
	        }
        }
        // Applies only when the field allows only its preset values; any other value is an error,
        // with no option to drop it automatically.
        if (fieldMetaData != null && fieldMetaData.hasOnlyAllowedValues() && UtilityFunctions.excludeFromArray(values, fieldMetaData.getValueArray()).length > 0) {
            JOptionPane.showMessageDialog(getEditorComponent(), "The list contains invalid values.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Base-class validation runs only after all the checks above pass.
        return super.isValidData();
    }
    
    /**
     * Keeps order and drops null entries and entries that are empty after trimming.
     */
    private String[] removeBlankValues(String[] values) {
        List newValues = new ArrayList();
    	for (int i = 0; i < values.length; i++) {
    		String _val = values[i];
    		if (_val != null  && _val.trim().length() != 0) {
    			newValues.add(_val);
    		}
    	}
    	return (String[])newValues.toArray(new String[newValues.size()]);
    }

    protected String getIdentifier() { return identifierText; }

    protected String getHistoryPath() { return HISTORY_PATH; }


    /**
     * Clears values in the table
     */
    protected void clearTable() {
        // Setting the row count to zero removes every row.
        DefaultTableModel tableModel = (DefaultTableModel)valuesTable.getModel();
        tableModel.setRowCount(0);
    }

    /**
     * Retrieve values in the table
     * @return array of strings, value at each index corresponds to a value in the corresponding row of the table 
     */
    private String[] getTableValues() {
        DefaultTableModel tableModel = (DefaultTableModel)valuesTable.getModel();
        String[] result = new String[tableModel.getRowCount()];
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            result[i] = tableModel.getValueAt(i,0).toString().trim();
        }
        return result;
    }

    /**
     * The model is resized to the array length, then every row is overwritten, so rows past the
     * new length are dropped and existing rows are replaced.
     */
    private void setTableValues(Object[] layout) {
        DefaultTableModel model = (DefaultTableModel)valuesTable.getModel();
        model.setRowCount(layout.length);
        for (int i = 0; i < layout.length; i++) {
            model.setValueAt( getCellValue(layout[i]), i, 0);
        }
    }

    protected Component getCustomSetValuesComponent() {
        // A single "Valid values" column that starts with no rows.
        valuesTable = new VTable(new DefaultTableModel(new Object[] { "Valid values" }, 0));
        valuesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        valueEditor = new ValidValueEditor();
        // A double click starts editing, so a single click only selects the row.
        valueEditor.setClickCountToStartEditing(2);
        valuesTable.setDefaultEditor(Object.class, valueEditor);

        valuesRenderer = new VValuesConditionEditor.DefaultValuesRenderer();
        valuesTable.setDefaultRenderer(Object.class, valuesRenderer);

        // Keeps the Remove button enabled only while at least one row is selected.
        valuesTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                removeButton.setEnabled(valuesTable.getSelectedRowCount() > 0);
            }
        });

        noValuesLabel = new JLabel("Note: this field metadata has no preset valid values.");

        JScrollPane scrPane = new JScrollPane(valuesTable);

        addButton = new JButton("Add");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addValue();
            }
        });

        removeButton = new JButton("Remove");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeValues();
            }
        });
        // Starts disabled because the table starts with no selection.
        removeButton.setEnabled(false);
        // Toggling the remove check box re-evaluates the no-preset-values note.
        getRemoveValuesCheckBox().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateLabel();
            }
        });

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.add(addButton);
        buttonsPanel.add(removeButton);

        // Keeps the metadata, value type and table in step with the field chosen in the base's
        // combo box.
        getFieldComboBox().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedFieldChanged();
            }
        });

        editorPanel = new JPanel(new BorderLayout());
        editorPanel.add(noValuesLabel, BorderLayout.NORTH);
        editorPanel.add(scrPane, BorderLayout.CENTER);
        editorPanel.add(buttonsPanel, BorderLayout.SOUTH);
        return editorPanel;
    }


    protected void updateLabel() {
        // The note shows only when editor parameters, their fields metadata and the selected
        // field's metadata all exist and the field's value array is null or empty; a field with no
        // metadata at all hides it.
        boolean hasValues = getEditorParameters() != null && getEditorParameters().getFieldsMetaData() != null && fieldMetaData != null;
        if (hasValues) {
            Object[] values = fieldMetaData.getValueArray();
            hasValues = values == null || values.length == 0;
        }
        noValuesLabel.setVisible( hasValues );
    }


    /**
     * Invoked when selected field is changed
     */
    protected void selectedFieldChanged() {

        String fieldId = getSelectedField(); 
        IFieldsMetaData data = getEditorParameters() != null ? getEditorParameters()
                .getFieldsMetaData() : null;
        // Null when there are no editor parameters, no fields metadata, or no field with this id.
        fieldMetaData = data == null ? null : data.getFieldMetaDataById(fieldId); 

        int newValueType = fieldMetaData == null ? DEFAULT_VALUE_TYPE : fieldMetaData.getType();
        updateLabel();
        // The table is cleared only when the type changes, so switching between two fields of the
        // same type keeps the rows already entered.
        if (valueType != newValueType) {
            valueType = newValueType;
            clearTable();
        }
        // pass field metadata to editors and renderers
        valueEditor.setMetaData(new IFieldMetaData[] {fieldMetaData});
        valuesRenderer.setFieldMetadata(fieldMetaData);
    }

    /**
     * Add value to the table, selects new value
     */
    protected void addValue() {
        DefaultTableModel model = (DefaultTableModel)valuesTable.getModel();
        // The new row holds an empty Value of the current type, and selecting it enables the
        // Remove button through the selection listener.
        model.addRow( new Object[] { getCellValue(null) } );
        valuesTable.getSelectionModel().setSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
    }

    /**
     * Removes selected rows from the table
     */
    protected void removeValues() {
        int[] selection = valuesTable.getSelectedRows();
        DefaultTableModel model = (DefaultTableModel)valuesTable.getModel();
        // Rows are removed from the highest index down so the lower indices stay valid; with rows
        // 1 and 3 selected, removing row 1 first would move row 3 to index 2.
        for (int i = selection.length - 1; i >= 0; i--) {
            model.removeRow( selection[i] );
        }
    }


    /**
     * Return the value to place in the table cell.
     * @param inValue value of the cell copied from
     * @return value to place in the cell
     */
    protected Object getCellValue(Object inValue) {
        Object result = null;
        // A Value input is cloned; any other input becomes its string form, or "" for null,
        // wrapped with the current valueType, so getCellValue(null) gives an empty Value of that
        // type.
        if (inValue instanceof Value) {
            result = ((Value)inValue).clone();
        } else {
            result = new Value(inValue == null ? "" : inValue.toString(), valueType);
        }
        return result;
    }

    /**
     * Cell editor whose metadata index is always 0, matching the one-element metadata array that
     * selectedFieldChanged passes to it.
     */
    protected static class ValidValueEditor extends VValueEditor 
    {
    	public ValidValueEditor() {
    		setDefaultPresentationMode(2);
    	}

        protected int getMetaDataIndex(int row, int col) { return 0; }
        
        /**
         * Multiple-value-string fields need a selected value exactly when their metadata has
         * values; all other types use the inherited rule.
         */
        protected boolean needsSelectedValueImpl(IFieldMetaData fieldMetaData) {
            // For multiple value strings the result depends only on hasValues. Other types use the inherited
            // rule.
            return fieldMetaData != null && fieldMetaData.getType() == Value.typeMultipleValueString  ? fieldMetaData.hasValues() : super.needsSelectedValueImpl(fieldMetaData);
        }
    }

    /** Field metadata */
    private IFieldMetaData fieldMetaData = null;

    /**
     * Type of the current cells, compared with the new field's type to decide whether the table
     * must be cleared.
     */
    private int valueType = DEFAULT_VALUE_TYPE;

    private VTable valuesTable;
    private ValidValueEditor valueEditor;
    
    private VValuesConditionEditor.DefaultValuesRenderer valuesRenderer;

    private JButton addButton;

    private JButton removeButton;

    private JLabel noValuesLabel;

    private JPanel editorPanel;
    
    
	/**
	 * Starts the configuration panel's own main with the same arguments.
	 */
	public static void main(String[] args) {
		VEditorHandlerConfigurationPanel.main(args);
	}
}
