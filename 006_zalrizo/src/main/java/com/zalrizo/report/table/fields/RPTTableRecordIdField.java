/*
 * Exposes, as text, the identifier of the data a table row came from. It reads the source record
 * first, then falls back to the source record update, and yields null when neither exists. Numeric
 * reads give NaN.
 */
package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;

/**
 * Field that has the record id of source records
 * 
  */
public class RPTTableRecordIdField extends RPTTableFieldBase
{

    public RPTTableRecordIdField(IRPTTableFieldMetaData metaData)
    {
        super(metaData);
        // This check runs after the base constructor, so null meta data fails there first with
        // IllegalArgumentException.
        if (!(metaData instanceof RPTTableRecordValueFieldMetaData))
        {
            throw new IllegalStateException("Field meta data should be \""
                    + RPTTableRecordValueFieldMetaData.class.getName() + "\"");
        }
    }

    public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        return Double.NaN; // string is always returned
    }

    public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        IRPTRecord sourceRecord = record.getSourceRecord();
        if (sourceRecord != null)
        {
            Object value = sourceRecord.getIdentifier();
            // String.valueOf turns a null identifier into the text "null" rather than returning
            // null.
            return String.valueOf(value);
        }
        IRPTRecordUpdate update = record.getSourceRecordUpdate();
        if (update != null)
        {
            return String.valueOf(update.getIdentifier());
        }
        return null;
    }
    
    public Object getSourceRecordDependency(RPTTableElementSpec spec)
    {
        // Declares a dependency on the source record as a whole rather than on one field.
        return ALL_SOURCE_FIELD_DEPENDENCY;
    }

}
