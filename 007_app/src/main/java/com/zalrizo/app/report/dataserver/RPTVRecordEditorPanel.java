/*
 * Lets a user browse and edit a set of report records in a Swing panel: getEditorComponent loads
 * the records into an ordered map and their identifiers into a combo box, and choosing an
 * identifier fills a two-column table with that record's field ids and values. When the selection
 * moves away, or when getChangedRecords or getRecordUpdates is called, the table is read back into
 * a new record that replaces the stored one, and a diff is kept in the update list. A table-model
 * listener sets a changed flag that gates this write-back, and setRecordToTable clears the flag
 * after it refills the table.
 */
package com.zalrizo.app.report.dataserver;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.editors.VValueCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Component used for editing the list of given records.
 *
 */
public class RPTVRecordEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    VSortedTable fieldsTable = new VSortedTable();

    /**
     * Column 0 holds field identifiers and is read-only; column 1 holds Value objects edited
     * through ValueEditor.
     */
    TableModel fieldsTableModel = new TableModel(new String[] { "Field Id", "Field value" });
    VComboBox recordsComboBox = new VComboBox();

    /** List of records */
    OrderedMap records_;

    /** List of updates */
    ArrayList updates_;

    /**
     * Identifier of the record shown in the table, or null until a record is loaded; the combo
     * listener writes the table back to this record before it switches.
     */
    Object selectedRecordId_;

    /**
     * Set by any table-model event, including the rows added or removed while a record is loaded,
     * so it only means user edits after setRecordToTable clears it.
     */
    boolean currentRecordChangedFlag_;

    /**
     * Creates an empty record editor panel.
     *
     */
    public RPTVRecordEditorPanel() {
        super();
        try {
            initializeComponents();
            this.records_ = new OrderedMap();
            this.updates_ = new ArrayList();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fills the editor with the given list of records.
     *
     * @param records the list of records
     * @return the self component
     */
    public Component getEditorComponent(IRPTRecord[] records) {
        // Cleared first so that action events fired by the combo while it is emptied and refilled
        // do not write the table back into a record.
        selectedRecordId_ = null;
        fieldsTableModel.removeAllRows();
        recordsComboBox.removeAllItems();
        records_.clear();
        records_.ensureCapacity(records.length);
        updates_.clear();
        updates_.ensureCapacity(records.length);

        int length = records.length;
        for (int i = 0; i < length; i ++) {
            // Records are keyed by their identifier, and the combo gets the same identifiers,
            // which is what links a selection back to its record.
            records_.add(records[i].getIdentifier(), records[i]);
            recordsComboBox.addItem(records[i].getIdentifier());
        }

        // Selecting the first identifier lets the combo's action listener fill the table with that
        // record; an empty array leaves the table empty.
        if (records.length > 0)
            recordsComboBox.setSelectedIndex(0);

        return this;
    }

    /**
     * Gets the list of records after editing inside this component.
     *
     * @return the list of edited records
     */
    public IRPTRecord[] getChangedRecords() {
        // Pending table edits for the displayed record are stored first, so they show up in the
        // result.
        if(recordsComboBox.getSelectedItem() != null && isCurrentRecordChanged())
            updateRecordFromTable(recordsComboBox.getSelectedItem());

        IRPTRecord []result = new IRPTRecord[updates_.size()];

        int length = result.length;
        // The result follows the order of updates_, with one record per update taken from
        // records_, so each record carries its edited fields.
        for (int i = 0; i < length; i ++) {
            Object identifier = ((IRPTRecordUpdate) updates_.get(i)).getIdentifier();
            result[i] = (IRPTRecord) records_.get(identifier);
        }

        return result;
    }

    /**
     * Gets the list of updates for updated records.
     *
     * @return the update list
     */
    public IRPTRecordUpdate[] getRecordUpdates() {
        if(recordsComboBox.getSelectedItem() != null && isCurrentRecordChanged())
            updateRecordFromTable(recordsComboBox.getSelectedItem());

        IRPTRecordUpdate []result = new IRPTRecordUpdate[updates_.size()];
        // A new array is built on each call, but it holds the same update objects that updates_
        // holds.
        updates_.toArray(result);

        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Protected methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the record to table model. Restores information about
     * currently selected record.
     *
     * @param identifier the identifier of the record to set
     */
    protected void setRecordToTable(Object identifier) {
        // An identifier not in records_, including null, leaves the table and the selection
        // unchanged.
        IRPTRecord record = (IRPTRecord) records_.get(identifier);
        if(record == null)
            return;

        fieldsTableModel.removeAllRows();
        selectedRecordId_ = record.getIdentifier();

        IRPTRecordContext context = record.getRecordContext();
        // Numeric and string fields share one index range from 0 to fieldCount - 1, and the field
        // type at each index decides which getter of the record supplies the value.
        int fieldCount = context.getNumericFieldCount() + context.getStringFieldCount();

        for(int fieldIndex = 0;  fieldIndex < fieldCount; fieldIndex ++) {
            // Each cell gets a fresh Value of the field's declared type, so the editor and the
            // write-back both work with that type.
            Value value = new Value(context.getFieldTypeAt(fieldIndex));

            if (Value.canHaveNumericRepresentation(value.type()))
                value.setValue(record.getNumericFieldValueAt(fieldIndex));
            else
                value.setValue(record.getStringFieldValueAt(fieldIndex));

            fieldsTableModel.addRow(new Object[] { context.getFieldIdentifierAt(fieldIndex), value });
        }

        // The row removals and additions above fired table events that set the flag; clearing it
        // here leaves the flag reporting only user edits.
        resetCurrentRecordChanged();
    }


    /**
     * Updates record from table model.
     *
     * @param identifier the identifier of the record to set
     */
    protected void updateRecordFromTable(Object identifier) {
        // The table rows, not the record, are the source: each row's id and Value are copied out
        // before the record is rebuilt.
        int length = fieldsTableModel.getRowCount();
        Object []fieldIds = new Object [length];
        Value []values = new Value[length];
        int []types = new int[length];

        for (int i = 0; i < length; i ++) {
            fieldIds[i] = fieldsTableModel.getValueAt(i, 0);
            values[i] = (Value) fieldsTableModel.getValueAt(i, 1);
            types[i] = values[i].type();
        }

        IRPTRecord record = (IRPTRecord) records_.get(identifier);
        IRPTRecordContext context = record.getRecordContext();

        // A new record with the same identifier and context is filled from the table, and each
        // row's id is looked up for its field index, so row order does not matter.
        RPTDefaultRecord currentRecord = new RPTDefaultRecord(identifier, context);

        for (int i = 0; i < length; i ++) {
            int fieldIndex = context.getFieldIndex(fieldIds[i]);

            if (Value.canHaveNumericRepresentation(types[i]))
                currentRecord.setNumericFieldValueAt(values[i].doubleValue(), fieldIndex);
            else
                currentRecord.setStringFieldValueAt(values[i].stringValue(), fieldIndex);
        }

        // The stored record is replaced by the rebuilt one, which getChangedRecords then returns.
        records_.put(identifier, currentRecord);

        // Looks for an update already held for this record by comparing identifiers with ==, that
        // is by reference; a match is overwritten, otherwise the new diff is appended.
        int recordUpdateIndex = -1;
        int listSize = updates_.size();
        for (int i = 0; i < listSize; i++)
            if(((IRPTRecordUpdate) updates_.get(i)).getIdentifier() == identifier) {
                recordUpdateIndex = i;
                break;
            }

        IRPTRecordUpdate changeUpdate = RPTUtilityFunctions.getDiff(record, currentRecord);

        if(recordUpdateIndex >= 0)
            updates_.set(recordUpdateIndex, changeUpdate);
        else
            updates_.add(changeUpdate);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Private methods
    ////////////////////////////////////////////////////////////////////////////////

    private void initializeComponents() throws Exception {
        // Any model change, whether a user edit or rows being added or removed, marks the current
        // record as changed.
        this.fieldsTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                currentRecordChangedFlag_ = true;
            }
        });

        fieldsTable.setModel(this.fieldsTableModel);
        // DefaultTableModel reports Object as the class of every column, so this editor serves
        // every editable cell, and only the value column is editable.
        fieldsTable.setDefaultEditor(Object.class, new ValueEditor());

        this.setLayout(new BorderLayout());

        // Selection changes in the combo drive the write-back and the reload in
        // recordsComboBox_actionPerformed.
        recordsComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                recordsComboBox_actionPerformed(e);
            }
        });

        JPanel recordIdentifierPanel = new JPanel();
        recordIdentifierPanel.setLayout(new BorderLayout(5, 5));
        JLabel label = new JLabel("Record identifier: ");
        label.setDisplayedMnemonic('I');
        label.setLabelFor(recordsComboBox);
        recordIdentifierPanel.add(label, BorderLayout.WEST);
        recordIdentifierPanel.add(recordsComboBox, BorderLayout.CENTER);
        recordIdentifierPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.add(recordIdentifierPanel, BorderLayout.NORTH);

        JPanel propertiesPanel = new JPanel();
        propertiesPanel.setLayout(new BorderLayout(5, 5));
        label = new JLabel("Record fields: ");
        label.setDisplayedMnemonic('F');
        label.setLabelFor(fieldsTable);
        propertiesPanel.add(label, BorderLayout.NORTH);
        propertiesPanel.add(new JScrollPane(fieldsTable));
        propertiesPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        this.add(propertiesPanel, java.awt.BorderLayout.CENTER);
    }

    void recordsComboBox_actionPerformed(ActionEvent e) {
        Object selectedIdentifier = recordsComboBox.getSelectedItem();
        // Reselecting the record already shown, with no edits, does nothing; otherwise the table
        // is written back and reloaded, even for the same record.
        if(selectedRecordId_ != null && selectedIdentifier != null &&
                                        selectedIdentifier.equals(selectedRecordId_) &&
                                        !isCurrentRecordChanged())
            return;

        // The record being left is written back to records_ and updates_ whether or not it was
        // edited. For example, moving from A to B stores A's table as A's update and then loads B.
        if(selectedRecordId_ != null)
            updateRecordFromTable(selectedRecordId_);

        // A null selection, as when the combo is emptied, leaves the table as it is.
        setRecordToTable(selectedIdentifier);
    }

    void resetCurrentRecordChanged() {
        currentRecordChangedFlag_ = false;
    }

    boolean isCurrentRecordChanged() {
        return currentRecordChangedFlag_;
    }

    /**
     * Lets numeric cells be cleared by allowing empty input in the VNumEditField that the base
     * editor returns.
     */
    static class ValueEditor extends VValueCellEditor {
        private static final long serialVersionUID = 1L;

        /**
         * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, Object, boolean, int, int)
         */

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if(component instanceof VNumEditField)
                ((VNumEditField) component).setEmptyInputAllowed(true);
            return component;
        }
    }

    static class TableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;

        public TableModel(String []columnNames) {
            super();

            for (String columnName : columnNames) {
                this.addColumn(columnName);
            }

        }

        /**
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int row, int column) {
            // Only column 0, the field id, is read-only; every other column is editable.
            if(column > 0)
                return true;
            return false;
        }

        /**
         * Removes row 0 as many times as there were rows at the start; each removal fires a table
         * event and so sets the changed flag.
         */
        public void removeAllRows() {
            int length = getRowCount();
            for(int i = 0; i < length; i ++)
                this.removeRow(0);
        }
    }
}
