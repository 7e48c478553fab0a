package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;

/**
 * Tree field that implements the logic of finding value based on the captured values
 * and for calculation of subscription fields for event sources.  
 */
public class RPTTreeTargetedField extends RPTAbstractTargetedTreeField {

    public RPTTreeTargetedField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
        // Rejects foreign metadata at construction, so the casts in
        // getTargetingEventSourceDependencies and getRecordFieldId cannot fail.
        if (!(fieldMetaData instanceof RPTTreeTargetedFieldMetaData)) {
            throw new IllegalArgumentException("wrong metadata for the targeted field, should be "
                + RPTTreeTargetedFieldMetaData.class.getName());
        }
    }    

    public RPTTargetingEventSourceDependency[] getTargetingEventSourceDependencies() {
        return ((RPTTreeTargetedFieldMetaData)getFieldMetaData()).getTargetingSourceDependencies();
    }

    public double getNumericValueBasedOnRecordFromDataSource(String dataSourceName, IRPTRecord record,
        RPTNode node, RPTTreeElement treeElement) {
        
        // NaN means "no value". It is returned when the record is null or its context reports a
        // negative index for the field id.
        double value = Double.NaN;
        if (record != null) {
            int recordFieldIndex = getFieldIndex(record, getRecordFieldId());
            if (recordFieldIndex >= 0) {
                value = record.getNumericFieldValueAt(recordFieldIndex);
            }
        }
        return value;
    }

    public String getStringValueBasedOnRecordFromDataSource(String dataSourceName, IRPTRecord record,
        RPTNode node, RPTTreeElement treeElement) {
        
        // Null is returned in the same cases where the numeric variant returns NaN.
        String value = null;
        if (record != null) {
            int recordFieldIndex = getFieldIndex(record, getRecordFieldId());
            if (recordFieldIndex >= 0) {
                value = record.getStringFieldValueAt(recordFieldIndex);
            }
        }
        return value;
    }

    // in the base version of this class the field value must be found in
    // the unaltered record coming from event source 
    // selected field identifier corresponds to the value in record
    protected int getFieldIndex(IRPTRecord record, Object fieldIdentifier) {
        return record.getRecordContext().getFieldIndex(fieldIdentifier);
    }
    
    protected Object getRecordFieldId() {
        return ((RPTTreeTargetedFieldMetaData)getFieldMetaData()).getRecordFieldId();
    }
}
