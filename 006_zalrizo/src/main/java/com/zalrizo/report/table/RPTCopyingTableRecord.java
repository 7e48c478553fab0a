/*
 * Table record that copies every source record or update it is given into its own fields. Before
 * copying, it registers the source's record context with the table data, which decides which
 * fields count as copied. Every value it writes is flagged as changed in the shared table data.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableRecord;

/**
 * Table record class for copying table elements.
 */
public class RPTCopyingTableRecord extends RPTTargetedTableRecord {

    public RPTCopyingTableRecord(RPTCopyingTableData tableData,
                                 IRPTRecord sourceRecord) {
        super(tableData, sourceRecord);
        // Runs this class's copy path explicitly: context registration followed by
        // updateFieldValues.
        setSourceRecord(sourceRecord);
    }

    @Override
    public void setSourceRecord(IRPTRecord newSourceRecord) {
        // A null source is ignored, so the stored values and the presence map stay as they are.
        if (newSourceRecord != null) {
            super.setSourceRecord(newSourceRecord);
            ((RPTCopyingTableData) getTableData()).setSourceRecordContext(newSourceRecord.getRecordContext());
            updateFieldValues(newSourceRecord);
        }
    }

    @Override
    public void setSourceRecordUpdate(IRPTRecordUpdate update) {
        if (update != null) {
            super.setSourceRecordUpdate(update);
            ((RPTCopyingTableData) getTableData()).setSourceRecordContext(update.getRecordContext());
            updateFieldValues(update);
        }
    }

    @Override
    public void setNumericFieldValueAt(double value, int index) {
        super.setNumericFieldValueAt(value, index);
        // Each write is flagged, so fields that depend on copied values see the change.
        getTableData().setFieldChangedAt(index);
    }

    @Override
    public void setStringFieldValueAt(String value, int index) {
        super.setStringFieldValueAt(value, index);
        getTableData().setFieldChangedAt(index);
    }
}
