/*
 * Checks that no two rows of a table hold the same non-null values, and throws a
 * DefaulterValidationException listing the duplicate's values. performActionImpl always returns
 * null, so the table field and selection are never changed. Columns can be left out of the
 * comparison by field name through the fieldNamesToIgnore attribute.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.table.ITableDataProvider;
import com.zalrizo.view.util.resourcemanager.util.tabledatamodel.FieldValueKey;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Designed to check a table on equal rows
 */
public class CheckEqualTableRowsAction extends AbstractTableCustomAction {

    private static final String CUSTOM_ERROR_MESSAGE_ATTR = "customErrorMessage";
    private static final String FIELD_NAMES_TO_IGNORE_ATTR = "fieldNamesToIgnore";

    private String customErrorMessage;
    private String[] fieldNamesToIgnore;

    @Override
    protected void initializeImpl(XMLData config) {
        super.initializeImpl(config);
        customErrorMessage = config.getAttributeStringValue(CUSTOM_ERROR_MESSAGE_ATTR, null);
        // Ignored names are split on comma, semicolon, tab or pipe; when the attribute is absent
        // the value is null and nothing is ignored.
        fieldNamesToIgnore = config.getAttributeArrayValue(FIELD_NAMES_TO_IGNORE_ATTR, ",;\t|", true, null);
    }

    @Override
    @Nullable
    protected ITableDataModel performActionImpl(IEditorHandlerHelper editorHelper) throws DefaulterException {
        final ITableDataProvider tableDataProvider = getTableDataProvider();
        final IModifiableTableDataModel tableModel = tableDataProvider.getTableModel();
        final INameMapping nameMapping = tableDataProvider.getNameMapping();
        int nbRows = tableModel.getRowCount();
        int nbColumns = tableModel.getColumnCount();
        // A table with no rows or no columns has nothing to compare, so the check passes.
        if (nbRows <= 0 || nbColumns <= 0) return null; // the table is empty

        Set<FieldValueKey> keys = new HashSet<FieldValueKey>(nbRows);
        for (int r = 0; r < nbRows; r++) {
            // Each row gets a key built from column name and value pairs. Null cells and ignored
            // fields are never registered, so they take no part in the comparison.
            FieldValueKey key = new FieldValueKey(nbColumns);
            for (int c = 0; c < nbColumns; c++) {
                Object val = tableModel.getValueAt(r, c);
                if (val == null || (val instanceof Value && ((Value) val).isNull())) continue;
                final String columnName = tableModel.getColumnName(c);
                if (fieldNamesToIgnore != null && fieldNamesToIgnore.length > 0) {
                    // Ignored names are matched against field names: the column name is mapped
                    // back through the name mapping when there is one.
                    String fieldName = nameMapping != null ? (String) nameMapping.getFieldName(columnName) : columnName;
                    if (UtilityFunctions.indexOfInArray(fieldName, fieldNamesToIgnore) >= 0) continue;
                }
                key.registerField(columnName, val);
            }
            // The first row whose key was already seen stops the check. For example, if rows 0 and
            // 2 are equal, the exception is thrown while processing row 2.
            if (keys.contains(key)) {
                // equal row found
                String message = customErrorMessage != null ? customErrorMessage
                        : ("\"" + getTableFieldId() + "\" table contains equal rows");
                throw new DefaulterValidationException(message + "\n" + key.toString());
            }
            keys.add(key);
        }
        keys.clear();
        return null;
    }

    @Override
    protected int[] getRowsToSelect() {
        return getTableDataProvider().getSelectedRows(); // keep selected rows
    }

    @Override
    protected boolean needsRowSelection() {
        return false;
    }

    @Override
    protected boolean isMultiRowEditingAllowed() {
        return true;
    }

    @Override
    protected String getOperationName() {
        // This name is fixed and ignores any operationName attribute; it appears in error
        // messages.
        return "Check equal rows";
    }
}
