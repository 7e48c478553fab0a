/*
 * Serves only numeric reads of a source record field, returning the magnitude of the value the
 * record value field would give. String reads are refused.
 */
package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;

/**
 * Field that has a value of a certain field from record as an absolute value
 * (never negative)
 * 
  */
public class RPTTableAbsoluteRecordValueField extends RPTTableRecordValueField
{

    public RPTTableAbsoluteRecordValueField(IRPTTableFieldMetaData metaData)
    {
        super(metaData);
    }

    public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        // Refused in every case, before the record is touched.
        throw new IllegalStateException(
            "RPTTableAbsoluteRecordValueField cannot work with String values, only double can be used");
    }

    public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        // The whole lookup is inherited, so NaN stays NaN. For example, -3.5 becomes 3.5.
        return Math.abs(super.getNumericValue(record, tableElement, event));
    }

}
