package com.zalrizo.recorddata.report;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.targetedtree.RPTTreeTargetedField;
import com.zalrizo.report.tree.targetedtree.RPTTreeTargetedFieldMetaData;

/**
 * Implementation of RPTTreeTargetedField that gets its source field directly from the record context implementation.
 */
public class RDTargetedTreeField extends RPTTreeTargetedField {

    private String recFieldId_;

    /**
     * Creates a new targeted field based on its meta data.
     * 
     * @param metaData The meta data for this field.
     */
    public RDTargetedTreeField(IRPTTreeFieldMetaData metaData) {
        super(metaData);
        // The metadata must be RPTTreeTargetedFieldMetaData; any other type throws
        // ClassCastException here.
        RPTTreeTargetedFieldMetaData md = (RPTTreeTargetedFieldMetaData)metaData;
        recFieldId_ = md.getRecordFieldId();
    }

    /**
     * @see com.zalrizo.report.tree.targetedtree.RPTTreeTargetedField#getFieldIndex(com.zalrizo.report.record.IRPTRecord, java.lang.Object)
     */
    @Override
    protected int getFieldIndex(IRPTRecord record, Object dummyFieldIdentifier) {
        // The identifier passed in is ignored. recFieldId_ is resolved in each record's own
        // context.
        return record.getRecordContext().getFieldIndex(recFieldId_);
    }
}
