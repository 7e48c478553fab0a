/*
 * Lets the user pick field columns that are missing from a table, appends them, then reapplies
 * defaults. performActionWithDefaulting reads the current column names and shows a modal dialog
 * listing the remaining fields from the field metadata. It adds each chosen column and runs
 * applyDefaulting on every row before returning the model. ColumnNamePanel builds the read-only
 * list and restores and stores its sort order around each dialog use. No row selection is
 * required, and the starting selection is kept.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModelUtils;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.table.ITableDataProvider;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Adds the selected columns to a table
 */
public class AddTableColumnsAction extends AbstractTableCustomActionWithDefaulter {

    /**
     * Attribute naming the header of the single column in the chooser dialog; the header defaults
     * to "Fields".
     */
    private static final String COLUMN_NAME_ATTR = "editorColumnName";

    private String editorColumnName;

    @Override
    protected void initializeImpl(XMLData config) {
        super.initializeImpl(config);
        editorColumnName = config.getAttributeStringValue(COLUMN_NAME_ATTR, "Fields");
    }

    @Override
    @Nullable
    protected ITableDataModel performActionWithDefaulting(IEditorHandlerHelper parentHelper) throws DefaulterException {
        final ITableDataProvider tableDataProvider = getTableDataProvider();
        final IModifiableTableDataModel tableModel = tableDataProvider.getTableModel();
        // Each chosen column is inserted at this same index, which is the column count before any
        // insertion.
        final int insertionPoint = tableModel.getColumnCount();
        // Names already in the table are passed on as exclusions, so the dialog offers only fields
        // that are not yet shown.
        final String[] tableColumnNames = TableDataModelUtils.getColumnNames(tableModel);
        List<String> columnNames = chooseColumnName(tableDataProvider.getFieldsMetaData(), tableDataProvider.getNameMapping(),
                tableColumnNames);
        // Cancel or an empty choice returns null, so the table field and selection are not
        // updated.
        if (columnNames == null || columnNames.isEmpty()) return null;
        for (String columnName : columnNames) {
            tableModel.addColumn(insertionPoint, columnName);
        }
        // Defaulting then runs on every row with force false, not only on selected rows.
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            applyDefaulting(row, false);
        }
        return tableModel;
    }

    protected List<String> chooseColumnName(IFieldsMetaData fieldsMetaData, INameMapping nameMapping, String[] columnsToExclude) {
        ColumnNamePanel contentPanel = new ColumnNamePanel(fieldsMetaData, nameMapping, columnsToExclude, editorColumnName);
        // The sort order is restored before the dialog opens and stored after it closes, whichever
        // button was pressed.
        contentPanel.restoreSettings();
        contentPanel.setPreferredSize(new Dimension(300, 200));
        VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(getParent(), getOperationName(), true,
                contentPanel);
        List<String> result = null;
        // Only OK yields a list; any other dialog result leaves the result null.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            result = contentPanel.getColumnNames();
        }
        contentPanel.storeSettings();
        return result;
    }

    @Override
    protected int[] getRowsToSelect() {
        // Keeps the selection that the action started with.
        return getTableDataProvider().getSelectedRows();
    }

    @Override
    protected String getOperationName() {
        final String operationName = super.getOperationName();
        return operationName != null ? operationName : "Add Column";
    }

    @Override
    protected boolean needsRowSelection() {
        return false;
    }

    @Override
    protected boolean isMultiRowEditingAllowed() {
        return true;
    }

    private static class ColumnNamePanel extends JPanel {
        private static final long serialVersionUID = -2123614894624110050L;

        /**
         * Key under which the chooser table's sort condition is saved and restored.
         */
        private static final String SETTINGS_KEY = "columnNamePanel" + ColumnNamePanel.class.getName();

        private VSortedTable table;
        private String columnHeader;

        public ColumnNamePanel(IFieldsMetaData fieldsMetaData, INameMapping nameMapping, String[] columnsToExclude,
                String columnHeader) {
            super(new BorderLayout());
            this.columnHeader = columnHeader;
            TableModel tableModel = createModel(fieldsMetaData, nameMapping, columnsToExclude);
            table = new VSortedTable();
            table.setModel(tableModel);
            table.setFitDataMode(true);
            table.setFilteringSearchEnabled(true);
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            table.setAutoscrolls(true);
            // Several names may be picked at once, and the table does not allow an empty
            // selection.
            table.setEmptySelectionAllowed(false);

            add(new JScrollPane(table), BorderLayout.CENTER);
        }

        public List<String> getColumnNames() {
            // Values are read from column 0 of the selected view rows, in the order of the
            // selection; null cells are skipped.
            int[] selectedRows = table.getSelectedRows();
            List<String> result = new ArrayList<String>();
            for (int row : selectedRows) {
                Object value = table.getValueAt(row, 0);
                if (value != null) result.add(value.toString());
            }
            return result;
        }

        public void storeSettings() {
            table.storeSortCondition(table.getSettingsSaver(SETTINGS_KEY));
        }

        public void restoreSettings() {
            table.restoreSortCondition(table.getSettingsSaver(SETTINGS_KEY));
        }

        protected TableModel createModel(IFieldsMetaData fieldsMetaData, INameMapping nameMapping, String[] columnsToExclude) {
            // Cells are read-only, so the list serves only for picking names.
            final DefaultTableModel model = new DefaultTableModel() {
                private static final long serialVersionUID = 1780969795378716621L;

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            Object[] allFieldIds = fieldsMetaData.getAllFieldIds();
            List<String> columnNames = new ArrayList<String>();
            for (Object fieldId : allFieldIds) {
                // With a name mapping, each field id is shown by its mapped column name; otherwise
                // the id itself is cast to String. Names present in the table are excluded: for
                // fields a, b and c with column a already present, the list shows b and c.
                String columnName = nameMapping != null ? nameMapping.getColumnName(fieldId) : (String) fieldId;
                if (UtilityFunctions.indexOfInArray(columnName, columnsToExclude) < 0) columnNames.add(columnName);
            }
            // Every name goes into one column, whose header is the configured editorColumnName.
            model.addColumn(columnHeader, columnNames.toArray());
            return model;
        }
    }
}
