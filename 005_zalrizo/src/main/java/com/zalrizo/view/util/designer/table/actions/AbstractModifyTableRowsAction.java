package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.table.TableDataProvider;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.util.Map;

/**
 * Provides common functionality for all tables modification custom actions
 */
public abstract class AbstractModifyTableRowsAction extends AbstractTableCustomAction {

    /**
     * Attribute names read from the action's Config element; each defaults to false when absent.
     */
    private static final String IS_ADDING_NEW_ROW_ATTR = "isAddingNewRow";
    private static final String ADD_COLUMNS_FOR_UNKNOWN_FIELDS_ATTR = "addColumnsForUnknownFields";
    private static final String INSERT_ROW_AFTER_SELECTION_ATTR = "insertRowAfterSelection";

    /** Value of the selected row when none of the rows are selected */
    protected static final int NONE_SELECTED_ROW = -1;

    // action parameters
    private boolean addingNewRow;
    private boolean addColumnsForUnknown;
    private boolean insertRowAfterSelection;

    /**
     * The selection passed to the last modifyTableImpl call; it is not moved to a newly added row.
     */
    private int[] rowsToSelect;

    @Override
    protected void initializeImpl(XMLData config) {
        super.initializeImpl(config);
        addingNewRow = config.getAttributeBooleanValue(IS_ADDING_NEW_ROW_ATTR, false);
        insertRowAfterSelection = config.getAttributeBooleanValue(INSERT_ROW_AFTER_SELECTION_ATTR, false);
        addColumnsForUnknown = config.getAttributeBooleanValue(ADD_COLUMNS_FOR_UNKNOWN_FIELDS_ATTR, false);
    }

    /**
     * Tries to determine the row that would be considered as selected if something has to be selected
     * 
     * @param selectedRows the selected rows, may be {@code null}
     * @return the first selected row or {@link #NONE_SELECTED_ROW}
     */
    protected static int determineSelectedRow(int[] selectedRows) {
        // Takes the first element, not the smallest: {4, 2} gives 4, and null or {} gives
        // NONE_SELECTED_ROW.
        return selectedRows != null && selectedRows.length > 0 ? selectedRows[0] : NONE_SELECTED_ROW;
    }

    /**
     * When adding, a new row is inserted and filled; otherwise the values go to the first selected
     * row. Example: adding with insertRowAfterSelection and rows {2, 5} inserts at 6, since the
     * last element is used, not the largest one.
     */
    protected final void modifyTableImpl(Map<String, Object> fieldToValueMapping, int[] rows, IModifiableTableDataModel model) {
        int rowIdx = determineSelectedRow(rows);

        if (isAddingNewRow()) {
            final int insertIdx;
            if (shouldInsertRowAfterSelection() && rows != null && rows.length > 0) {
                insertIdx = rows[rows.length - 1] + 1;
            } else insertIdx = model.getRowCount(); // add at the end of table
            model.addRow(insertIdx);
            rowIdx = insertIdx;
        }
        saveValuesToTable(fieldToValueMapping, model, rowIdx);
        rowsToSelect = rows;
    }

    /**
     * Saves the values to the model
     * 
     * @param fieldToValueMapping the mapping of field id's to field values
     * @param tableModel the modified table data model
     * @param rowIdx the index of the row where the values should be placed
     */
    protected void saveValuesToTable(Map<String, Object> fieldToValueMapping, IModifiableTableDataModel tableModel, int rowIdx) {
        for (String key : fieldToValueMapping.keySet()) {
            Object val = fieldToValueMapping.get(key);
            saveValueToTable(tableModel, key, val, rowIdx);
        }
    }

    /**
     * Saves single value to the model
     * 
     * @param tableModel the model
     * @param key the field id
     * @param val the value corresponding to the key
     * @param rowIdx the row index where the values should be placed
     */
    protected void saveValueToTable(IModifiableTableDataModel tableModel, String key, Object val, int rowIdx) {
        TableDataProvider tableDataProvider = getTableDataProvider();
        int indexOfKey = tableDataProvider.getColumnIndex(key);
        if (indexOfKey < 0 && addColumnsForUnknownFields()) { // adding fields in the output model
            // Empty values never create a column, so an unknown field without data leaves the
            // table shape unchanged. Known columns still receive empty values below.
            if (val == null || val.toString().isEmpty() || (val instanceof Value && ((Value) val).isNull())) return;
            // The new column goes after the existing ones: with 4 columns its index is 4.
            indexOfKey = tableModel.getColumnCount(); // adding column to the end
            // set editor column name
            tableModel.addColumn(indexOfKey, tableDataProvider.getColumnName(key));
        }
        // A field with no column is dropped when adding columns for unknown fields is disabled.
        if (indexOfKey >= 0) tableModel.setValueAt(val, rowIdx, indexOfKey);
    }

    @Override
    protected int[] getRowsToSelect() {
        return rowsToSelect;
    }

    @Override
    protected boolean isMultiRowEditingAllowed() {
        return isAddingNewRow();
    }

    @Override
    protected boolean needsRowSelection() {
        // super.initializeImpl calls this before addingNewRow is read, so at that point it returns
        // true and the row access checker is loaded whatever the flag says. This override also
        // replaces the needsRowSelection attribute.
        return !isAddingNewRow(); // for new row it makes no sense to check for row selection
    }

    protected final boolean isAddingNewRow() {
        return addingNewRow;
    }
    
    protected boolean addColumnsForUnknownFields() {
        return addColumnsForUnknown;
    }

    protected final boolean shouldInsertRowAfterSelection() {
        return insertRowAfterSelection;
    }

    @Override
    protected String getOperationName() {
        String theOperationName = super.getOperationName();
        if (theOperationName != null) return theOperationName;
        // Used only when no operationName attribute is configured.
        return isAddingNewRow() ? "Add Row" : "Edit Row";
    }

}
