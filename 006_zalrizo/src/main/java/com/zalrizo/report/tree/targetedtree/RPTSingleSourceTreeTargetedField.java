package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.recorddata.report.RDTargetedTreeField;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;

/**
 * Targeted field for the tree that works based on single data source
 */
public class RPTSingleSourceTreeTargetedField extends RDTargetedTreeField {
    /**
     * Cached index of the field in the source record; -2 while not yet looked up
     */
    private int rdFieldIndex_ = -2;

    /**
     * Create the targeted field based on the specified metadata
     * @param metaData the metadata to create the field based on
     */
    public RPTSingleSourceTreeTargetedField(IRPTTreeFieldMetaData metaData) {
        super(metaData);
    }

    /**
     * Searches for the field with particular name in a record. Since the
     * targeted field is based on single data source so we assume 
     * that the field is always on the same position in a record - that's
     * why we remember the index - and assume is the same.
     * @param record record to search field in
     * @param fieldIdentifier identifier of the field to search
     * @return the index of the field with specified name in a record
     */
    @Override
    protected int getFieldIndex(IRPTRecord record, Object fieldIdentifier) {
        // -2 marks "not looked up yet". Only the first call does the lookup; any result other than
        // -2 is cached. Later calls ignore both record and fieldIdentifier, so every record must
        // keep the field at the same position.
        if(rdFieldIndex_ == -2)
            rdFieldIndex_ = super.getFieldIndex(record, fieldIdentifier);

        return rdFieldIndex_;
    }
}
