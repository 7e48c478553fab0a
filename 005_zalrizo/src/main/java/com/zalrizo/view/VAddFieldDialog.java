/*
 * Lets the user pick one or more names from a fixed list shown in a single-column, sortable,
 * read-only table, and returns the picked names. The table is built in prepareTable, sorting and
 * key search are bound to the column title, and the OK button follows the selection. Table
 * settings are saved and restored under a key built from the runtime class name and the given key.
 */
package com.zalrizo.view;

import com.zalrizo.view.presentation.PresentationValueConverter;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Class to choose from list of available table fields (or else);
 * VAddFieldDialog is sorted likewise VSortedTable.
 *
 */
public class VAddFieldDialog extends VAbstractOKCancelContainerDialog
{
    /**
     * implementation version ID
     */
    private static final long serialVersionUID =  1L;

    /**
     * Read-only model over the name array: one row per name, one String column whose header is the
     * dialog's columnName.
     */
    protected class FieldsTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;
        private String[] fieldNames = null;

        public FieldsTableModel(String[] fieldNames)
        {
            this.fieldNames = fieldNames;
        }

        @Override
        public int getRowCount()
        {
            return fieldNames.length;
        }

        @Override
        public int getColumnCount()
        {
            return 1;
        }

        @Override
        public String getColumnName(int column)
        {
            return columnName;
        }

        @Override
        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return fieldNames[rowIndex];
        }
    }

    /**
     * Replaced in the constructor by a key that includes the runtime class name and the caller's
     * key, so dialogs with different keys keep separate table settings.
     */
    private String settingsKey = VAddFieldDialog.class.getName() + "_sorted_table";
    private static final int NAME_COLUMN = 0;

    private String columnName;

    protected VSortedTable fieldsTable_;

    /**
     * Creates new dialog which enables to choose pre-defined fields
     *
     */
    public VAddFieldDialog(Dialog parent, String key, String columnName, boolean filteringSearch)
    {
        super(parent, key, true);
        // Using getClass() gives a subclass its own key; for example, key "Orders" gives
        // com.zalrizo.view.VAddFieldDialogOrders_sorted_table.
        settingsKey = this.getClass().getName() + key + "_sorted_table";
        this.columnName = columnName;
        // fieldsTable_ is assigned only in prepareTable, so it must have run by now. Sorting and
        // key search are set again here because columnName has only now been assigned.
        fieldsTable_.setSortingCondition(columnName, true);
        fieldsTable_.setKeySearchFilter(columnName);
        if (filteringSearch)
        {
            fieldsTable_.setFilteringSearchEnabled(filteringSearch, null, new PresentationValueConverter(), true);
        }
    }

    /**
     * Swapping in a new model drops the old rows. Selecting the first row, when there is one,
     * enables OK through the selection listener.
     */
    public void setAvailableFieldNames(String[] fieldNames)
    {
        fieldsTable_.setModel(new FieldsTableModel(fieldNames));

        if (fieldsTable_.getRowCount() > 0)
        {
            fieldsTable_.setRowSelectionInterval(0, 0);
        }
    }

    public String[] getSelectedFieldNames()
    {
        // Indices are view rows, and JTable.getValueAt maps them to the model, so names come back
        // in on-screen sorted order. An empty selection gives an empty array.
        int[] selected = fieldsTable_.getSelectedRows();
        int count = selected.length;
        String[] names = new String[count];

        for (int i = 0; i < count; i++)
        {
            names[i] = (String) fieldsTable_.getValueAt(selected[i], NAME_COLUMN);
        }
        return names;
    }

    @Override
    protected Component createContentComponent()
    {
        prepareTable();

        JScrollPane scroll = new JScrollPane();
        scroll.setViewportView(fieldsTable_);
        scroll.getViewport().setBackground(fieldsTable_.getBackground());
        return scroll;
    }

    @Override
    protected void restoreSettings()
    {
        fieldsTable_.restoreSettings(settingsKey);
    }

    @Override
    protected void saveSettings()
    {
        fieldsTable_.storeSettings(settingsKey);
    }

    protected void prepareTable()
    {
        fieldsTable_ = new VSortedTable();
        fieldsTable_.setModel(new FieldsTableModel(new String[] {}));
        fieldsTable_.getTableHeader().setReorderingAllowed(false);
        fieldsTable_.getTableHeader().setResizingAllowed(false);
        fieldsTable_.setShowGrid(false);
        fieldsTable_.setRowMargin(0);
        fieldsTable_.setSortingCondition(columnName, true);
        fieldsTable_.setKeySearchFilter(columnName);
        fieldsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent)
            {
                // Skipping adjusting events updates OK once per finished selection change, not on
                // every drag step.
                if (!listSelectionEvent.getValueIsAdjusting())
                {
                    fieldsTable__valueChanged();
                }
            }
        });
        fieldsTable_.setDefaultRenderer(String.class, new PresentationTableCellRenderer());
    }

    protected void fieldsTable__valueChanged()
    {
        // OK is enabled only while at least one row is selected; getSelectedRow is -1 when none
        // is.
        okButton_.setEnabled(fieldsTable_.getSelectedRow() >= 0);
    }
}
