/*
 * Base class for table custom actions run by the defaulter. initialize reads the table field id
 * and an optional Config element. perform checks that the helper, the field metadata and the field
 * value describe a designer table, then wraps the table model in a DataModel and a
 * TableDataProvider. When row selection is needed, the selected rows are filtered by range and by
 * an optional row access checker, and the user confirms if some are dropped. Subclasses do the
 * work in performActionImpl through getTableDataProvider; a non-null result is written back to the
 * field, and getRowsToSelect supplies the new selection.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomAction;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.tabledata.DefaultNameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.TableModelFieldMetaData;
import com.zalrizo.view.util.designer.palette.AccessComponentAction;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.designer.table.ITableRowAccessChecker;
import com.zalrizo.view.util.designer.table.TableDataProvider;
import com.zalrizo.view.util.tabledataeditor.DataModel;

import java.awt.Component;

import javax.annotation.CheckForNull;
import javax.swing.JOptionPane;

/**
 * Provides the most basic class for all the table custom actions
 */
public abstract class AbstractTableCustomAction implements IDefaulterCustomAction {

    /**
     * Name of the Config element, and of the attributes and child element that initializeImpl
     * reads from it.
     */
    private static final String CONFIG_ELEMENT = "Config";
    private static final String NEEDS_ROW_SELECTION_ATTR = "needsRowSelection";
    private static final String ALLOW_MULTI_ROW_EDITING_ATTR = "allowMultiRowEditing";
    private static final String OPERATION_NAME_ATTR = "operationName";
    private static final String ROW_ACCESS_CHECKER_ELEMENT = "RowAccessChecker";

    // action parameters
    private String operationName;
    /**
     * Id of the edited table field, taken from the config object passed to initialize; it must not
     * be null.
     */
    private String tableFieldId;
    private boolean rowSelectionNeeded; // whether at least a single row has to be selected for editing
    private boolean multiRowEditing; // whether to allow the selection of more than the single row
    private ITableRowAccessChecker rowAccessChecker; // checker of the edited rows
    // end of actions parameters

    private TableDataProvider tableDataProvider;
    /**
     * Editor component captured in perform and used as the parent of error and confirm dialogs; it
     * stays null until perform reaches that step.
     */
    private Component parentComponent;

    /**
     * The config object must be the table field id as a String: any other type fails the cast, and
     * null throws IllegalArgumentException. When the arguments have no Config part, an empty
     * XMLData is passed, so initializeImpl always gets a non-null config and uses its attribute
     * defaults.
     */
    @Override
    public void initialize(Object config, XMLData arguments) {
        tableFieldId = (String) config;
        if (tableFieldId == null) throw new IllegalArgumentException("Table field identifier needs to be specified");
        final XMLData tmpConfig = arguments != null ? arguments.getDocumentPart(CONFIG_ELEMENT, false) : null;
        initializeImpl(tmpConfig != null ? tmpConfig : new XMLData());
    }

    /**
     * Post-initialization step
     * 
     * @param config the XML configuration for the action
     */
    protected void initializeImpl(XMLData config) {
        // Each attribute falls back when absent: no operation name, single-row editing, and no
        // selection required.
        operationName = config.getAttributeStringValue(OPERATION_NAME_ATTR, null);
        multiRowEditing = config.getAttributeBooleanValue(ALLOW_MULTI_ROW_EDITING_ATTR, false);
        rowSelectionNeeded = config.getAttributeBooleanValue(NEEDS_ROW_SELECTION_ATTR, false);
        // This calls the overridable needsRowSelection, so a subclass override decides whether the
        // checker is loaded, not only the attribute read above.
        if (needsRowSelection()) {
            final XMLData rowAccessCheckerData = config.getDocumentPart(ROW_ACCESS_CHECKER_ELEMENT, false);
            if (rowAccessCheckerData != null) {
                // The RowAccessChecker element is instantiated through UtilityFunctions and then
                // cast; a class that does not implement ITableRowAccessChecker fails here with a
                // ClassCastException.
                rowAccessChecker = (ITableRowAccessChecker) UtilityFunctions.instantiateObject(rowAccessCheckerData);
            }
        }
    }

    @Override
    public void perform(IDefaulterHelper helper) throws DefaulterException {
        String actionClassName = getClass().getName();
        final IDesignerEditorHandlerHelper designerEditorHelper = AccessComponentAction.getDesignerEditorHandlerHelper(actionClassName,
                helper);
        // With no designer editor helper for this action class the action returns quietly, without
        // a message.
        if (designerEditorHelper == null) return;
        // The helper must also be an IEditorHandlerHelper, because it supplies the parent
        // component and is passed on to performActionImpl.
        if (!(helper instanceof IEditorHandlerHelper)) {
            error("defaulter helper must implement \"" + IEditorHandlerHelper.class.getName() + "\" interface");
            return;
        }
        final IEditorHandlerHelper editorHelper = (IEditorHandlerHelper) helper;
        parentComponent = editorHelper.getEditorComponent();

        IFieldMetaData metaData = helper.getFieldsMetaData().getFieldMetaDataById(tableFieldId);
        if (!(metaData instanceof TableModelFieldMetaData)) {
            error("table field has a wrong metadata");
            return;
        }
        TableModelFieldMetaData fieldMetaData = (TableModelFieldMetaData) metaData;
        Object value = helper.getValue(tableFieldId);
        // The field value must wrap a table model; instanceof is false for null, so a null value
        // also ends here.
        if (value == null || !(value instanceof TableDataModelValue)) {
            error("\"" + tableFieldId + "\" field value is null or has a wrong type\n" + value);
            return;
        }
        final ITableDataModel tableModel = ((TableDataModelValue) value).tableModelValue();
        if (tableModel == null) {
            error("table model is null");
            return;
        }                
        designerEditorHelper.getFieldEditorProperties(tableFieldId, null, "Selected Rows").size();
        // TableUtils returns null when the field maps to more than one table; an empty array means
        // that no rows are selected.
        int[] selectedRowsToBeUsed = TableUtils.getSelectedRows(designerEditorHelper, tableFieldId);
        if (selectedRowsToBeUsed == null) { // more than one table found
            error("more that one table found for field '" + tableFieldId + "'");
            return;
        }
        IFieldsMetaData fieldsMetaData = fieldMetaData.getTableFieldsMetaData();
        DefaultNameMapping nameMapping = fieldMetaData.getNameMapping();
        
        DataModel model = DataModel.createDataModel(tableModel, fieldsMetaData, nameMapping, true);

        // The provider is rebuilt on every perform, so subclasses always see the model and
        // metadata of the current call.
        tableDataProvider = new TableDataProvider(model, fieldsMetaData, nameMapping);
        if (needsRowSelection()) {
            // When selection is required and nothing is selected, the action ends silently.
            if (selectedRowsToBeUsed == null || selectedRowsToBeUsed.length == 0) return;
            if (!isMultiRowEditingAllowed() && selectedRowsToBeUsed.length > 1) {
                error("action may be performed only on a single selected row");
                return;
            }
            // checking editable rows
            int[] allowedRows = getAllowedRows(selectedRowsToBeUsed, tableModel.getRowCount());
            // Rows outside 0..rowCount-1, or rejected by the checker, are dropped. For example,
            // selection {1, 4, 7} in a 5-row table with every row allowed gives {1, 4}, and the
            // size mismatch asks for confirmation. If no row remains, the action ends silently.
            if (allowedRows.length == 0) {
                return;
            } else if (selectedRowsToBeUsed.length != allowedRows.length) {
                // Declining leaves the table unchanged; accepting narrows the selection to the
                // allowed rows only.
                if (!confirm("Cannot " + getOperationName().toLowerCase() + " some of selected rows. Proceed with others?")) return;
                selectedRowsToBeUsed = allowedRows;
            }
        }
        // The provider receives the final selection, which subclasses read back through
        // getTableDataProvider.
        tableDataProvider.setSelectedRows(selectedRowsToBeUsed != null ? selectedRowsToBeUsed : EmptyArrays.INT_ARRAY);
        final ITableDataModel modifiedModel = performActionImpl(editorHelper);
        // A null result means no change: neither the field value nor the designer selection is
        // touched.
        if (modifiedModel != null) {
            helper.setValue(getTableFieldId(), new TableDataModelValue(modifiedModel));
            // The selection is pushed to the designer only after the new value is set, using the
            // rows that the subclass reports.
            designerEditorHelper.setComponentPropertyValue(tableFieldId, null, "Selected Rows", getRowsToSelect());
        }
    }

    /**
     * Prefixes the text with the lowercased operation name and shows it through
     * VMessagingFacility, parented on the captured editor component.
     */
    protected void error(String errorText) {
        VMessagingFacility.showErrorMessageEDT(getParent(), "Unable to perform " + getOperationName().toLowerCase()
                + " action:\n" + errorText);
    }

    /**
     * Modal yes/no dialog; only an explicit Yes returns true, so closing the dialog counts as No.
     */
    protected boolean confirm(String text) {
        return JOptionPane.showConfirmDialog(getParent(), text, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    protected Component getParent() {
        return parentComponent;
    }

    protected String getTableFieldId() {
        return tableFieldId;
    }

    protected boolean needsRowSelection() {
        return rowSelectionNeeded;
    }

    protected boolean isMultiRowEditingAllowed() {
        return multiRowEditing;
    }

    protected String getOperationName() {
        return operationName;
    }

    protected TableDataProvider getTableDataProvider() {
        return tableDataProvider;
    }

    /**
     * Keeps the input order and any duplicates; maxRow is exclusive.
     */
    protected int[] getAllowedRows(int[] rows, int maxRow) {
        IntArrayList intArrayList = new IntArrayList();
        for (int row : rows) {
            if (row >= 0 && row < maxRow && canPerformActionOnRow(row)) {
                intArrayList.add(row);
            }
        }
        return intArrayList.toArray();
    }

    protected boolean canPerformActionOnRow(int rowToModify) {
        // Without a configured checker, every row is allowed.
        if (rowAccessChecker == null) return true;
        return rowAccessChecker.canAccessRow(getTableDataProvider(), rowToModify);
    }

    /**
     * For internal usage by the primary interface method
     * 
     * @param helper the editor handler helper
     * @return the modified table model, or {@code null} if the table value should not be updated
     */
    @CheckForNull
    protected abstract ITableDataModel performActionImpl(IEditorHandlerHelper helper) throws DefaulterException;

    /**
     * Allows the action to return the actual rows that should be selected by the end user after the action is performed
     * 
     * @return the array of row indexes to be selected
     */
    protected abstract int[] getRowsToSelect();

}
