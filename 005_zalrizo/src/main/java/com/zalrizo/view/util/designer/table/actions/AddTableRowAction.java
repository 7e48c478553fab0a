/*
 * Appends one empty row at the end of a table, applies defaults to it without forcing, and selects
 * it afterwards; no existing selection is needed.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import javax.annotation.Nullable;

/**
 * Appends a row to a table
 */
public class AddTableRowAction extends AbstractTableCustomActionWithDefaulter {

    @Override
    @Nullable
    protected ITableDataModel performActionWithDefaulting(IEditorHandlerHelper parentHelper) throws DefaulterException {
        final IModifiableTableDataModel tableModel = getTableDataProvider().getTableModel();
        // The row count before the append is the index of the new row; for example, 3 rows give
        // index 3.
        final int insertionPoint = tableModel.getRowCount();
        tableModel.addRow(insertionPoint);
        applyDefaulting(insertionPoint, false);
        return tableModel;
    }

    @Override
    protected int[] getRowsToSelect() {
        // After the append, the new row is the last one, so row count minus one selects it.
        return new int[] { getTableDataProvider().getTableModel().getRowCount() - 1};
    }

    @Override
    protected String getOperationName() {
        final String operationName = super.getOperationName();
        return operationName != null ? operationName : "Add Row";
    }

    @Override
    protected boolean needsRowSelection() {
        return false;
    }

    @Override
    protected boolean isMultiRowEditingAllowed() {
        return true;
    }
}
