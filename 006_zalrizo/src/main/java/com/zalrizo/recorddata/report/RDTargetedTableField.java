package com.zalrizo.recorddata.report;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableField;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableFieldMetaData;

/**
 * Implementation of RPTTargetedTableField that gets its source field directly from the record context implementation.
 */
public class RDTargetedTableField extends RPTTargetedTableField {

    private String recFieldId_;

    /**
     * Creates a new targeted field based on its meta data.
     *
     * @param metaData The meta data for this field.
     */
    public RDTargetedTableField(IRPTTableFieldMetaData metaData) {
        super(metaData);
        // The metadata must be RPTTargetedTableFieldMetaData, and its record field id must be a
        // String; anything else throws ClassCastException.
        RPTTargetedTableFieldMetaData md = (RPTTargetedTableFieldMetaData) metaData;
        recFieldId_ = (String) md.getRecordFieldId();
    }

    /**
     * @see com.zalrizo.report.table.targetedtable.RPTTargetedTableField#getFieldIndex(com.zalrizo.report.record.IRPTRecord,
     *      java.lang.Object)
     */
    @Override
    protected int getFieldIndex(IRPTRecord record, Object dummyFieldIdentifier) {
        // The identifier passed in is ignored. recFieldId_ is resolved in each record's own
        // context.
        return record.getRecordContext().getFieldIndex(recFieldId_);
    }
}
