/*
 * Exposes one RPTTimeSeriesElement to Swing as a read-only table. Each record of the source is a
 * row and each field id to show is a column. Every cell is a Value filled by
 * RPTTimeSeriesUtilities.fillValue. The record callbacks never change the source. They only fire
 * table events, so the source must already hold a change before the matching method is called.
 * setSource and setFieldIdsToShow reset rows and columns.
 */
package com.zalrizo.report.timeseries.view.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.timeseries.IRPTTimeSeriesFieldIdentifier;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.timeseries.RPTTimeSeriesUtilities;
import com.zalrizo.report.view.util.RPTFixedSizeValuePool;
import com.zalrizo.report.view.util.edit.IRPTEditResultProcessor;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModel;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.util.value.Value;

import javax.swing.table.AbstractTableModel;

public class RPTTimeSeriesTableModel extends AbstractTableModel implements
        IRPTRecordsTableModel {

    private static final long serialVersionUID = 1L;
    private IRPTTimeSeriesFieldIdentifier[] fieldIdsToShow;
    private RPTTimeSeriesElement source;
    private RPTFixedSizeValuePool valuePool = new RPTFixedSizeValuePool(2);

    @Override
    public void setEditingInfo(IRPTTableEditingInfo editingInfo) {
        // Editing is rejected here, and getEditingInfo always returns null.
        throw new UnsupportedOperationException(
                "Editable fields not supported in time siries table.");
    }

    @Override
    public IRPTTableEditingInfo getEditingInfo() {
        return null;
    }

    @Override
    public int getColumnCount() {
        return fieldIdsToShow != null ? fieldIdsToShow.length : 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The Value comes from this model's pool and is filled in place rather than created for
        // each cell.
        Value value = valuePool.getValueInstance();
        boolean result = RPTTimeSeriesUtilities.fillValue(source
                .getRecordAt(rowIndex), fieldIdsToShow[columnIndex], value);
        // When fillValue returns false for a cell, the cell is shown as null.
        return result ? value : null;
    }

    @Override
    public int getRowCount() {
        return source != null ? source.getRecordCount() : 0;
    }

    @Override
    public void setFieldIdsToShow(Object[] fieldIdsToShow) {
        // The array's runtime type must be IRPTTimeSeriesFieldIdentifier[]. A plain Object[]
        // holding identifiers fails this cast.
        this.fieldIdsToShow = (IRPTTimeSeriesFieldIdentifier[]) fieldIdsToShow;
        // A structure event, not a data event, makes the JTable rebuild its columns for the new
        // count and names.
        fireTableStructureChanged();
    }

    @Override
    public Object[] getFieldIdsToShow() {
        return this.fieldIdsToShow;
    }

    @Override
    public void addRecord(IRPTRecord record) {
        // Assumes the record was already appended to the source. With 5 records in the source,
        // this fires an insertion of row 4 only.
        int index = source.getRecordCount() - 1;
        fireTableRowsInserted(index, index);
    }

    @Override
    public void removeRecord(Object recordId) {
        fireTableRowsDeleted(0, 0);
    }

    @Override
    public void changeRecord(IRPTRecord record) {
        fireTableDataChanged();
    }

    @Override
    public void changeRecords(IRPTRecord[] records) {
        for (int i = 0; i < records.length; i++) {
            changeRecord(records[i]);
        }
    }

    @Override
    public void removeRecords(Object[] recordIds) {
        for (int i = 0; i < recordIds.length; i++) {
            removeRecord(recordIds[i]);
        }
    }

    @Override
    public void addRecords(IRPTRecord[] records) {
        // Each call fires the last row index again. After 3 records are appended to a source of
        // 10, the insertion event for row 9 fires three times.
        for (int i = 0; i < records.length; i++) {
            addRecord(records[i]);
        }
    }

    @Override
    public void removeAllRecords() {
        fireTableDataChanged();
    }

    @Override
    public IRPTRecord[] getAllRecords() {
        return source != null ? source.getAllRecords()
                : RPTTimeSeriesUtilities.EMPTY_RECORD_ARRAY;
    }

    @Override
    public int getRecordCount() {
        return source != null ? source.getRecordCount() : 0;
    }

    @Override
    public IRPTRecord getRecordByRow(int row) {
        // No null check, unlike the count methods, so setSource must have been called first.
        return source.getRecordAt(row);
    }

    @Override
    public int getRowByRecordId(Object recordId) {
        return source.indexOfRecord(recordId);
    }

    @Override
    public void setEditResultProcessor(IRPTEditResultProcessor processor) {
        throw new javax.help.UnsupportedOperationException();
    }

    @Override
    public String getColumnName(int column) {
        // A column past the end of the field ids gets an empty name instead of an exception.
        return fieldIdsToShow.length > column ? fieldIdsToShow[column]
                .toString() : "";
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Every column reports Value, the type returned by getValueAt, so one renderer per Value
        // type handles all cells.
        return Value.class;
    }

    public void setSource(RPTTimeSeriesElement source) {
        this.source = source;
        fireTableDataChanged();
    }

}
