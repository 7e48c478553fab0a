/*
 * Reads one named field of a table row's source data, as text or as a number. If the row has a
 * source record, the value comes from that record. Otherwise the row's source update is scanned
 * for a matching updated entry. If no entry matches, the value is read from the table record
 * itself under this field's own identifier. That last index is cached per instance, and clone
 * clears the cache.
 */
package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTStatefulField;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;

/**
 * Field that has a value of a certain field from record
 * 
  */
public class RPTTableRecordValueField extends RPTTableFieldBase implements IRPTStatefulField
{
	
    /**
     * The value -2 means the index has not been looked up yet. It differs from -1, the not-found
     * index, so a -1 result is cached too instead of being looked up again.
     */
    private int indexInRecord_ = -2;
    
    public RPTTableRecordValueField(IRPTTableFieldMetaData metaData)
    {
        super(metaData);
        if (!(metaData instanceof RPTTableRecordValueFieldMetaData))
        {
            throw new IllegalStateException("Field meta data should be \""
                    + RPTTableRecordValueFieldMetaData.class.getName() + "\"");
        }
    }
    
    public Object getSourceRecordDependency(RPTTableElementSpec spec)
    {
        // Ties this field to the single source record field it copies.
        return getRecordFieldIdentifier();
    }

    /**
     * Tries to find the index of record field.
     * 
     * @return index or -1 if the field has no such field in the record
     */
    protected int getFieldIndex(IRPTRecord record, Object fieldIdentifier)
    {
        // Looked up on every call through the given record's own context.
        return record.getRecordContext().getFieldIndex(fieldIdentifier);
    }
    
    public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        String value = null;
        IRPTRecord sourceRecord = record.getSourceRecord();
        if (sourceRecord != null)
        {
            int recordFieldIndex = getFieldIndex(sourceRecord, getRecordFieldIdentifier());
            // A negative index means the source record lacks the field, so the value stays null.
            if (recordFieldIndex >= 0)
            {
                value = sourceRecord.getStringFieldValueAt(recordFieldIndex);
            }
        }
        else
        {
            //search field in updates
            IRPTRecordUpdate update = record.getSourceRecordUpdate();
            // The index is taken in the update's context, the same one
            // getUpdatedFieldIndexInRecord reports against.
            int recordFieldIndex = update.getRecordContext().getFieldIndex(getRecordFieldIdentifier());
            boolean found = false;
            if (recordFieldIndex >= 0)
            {
                int ncound = update.getUpdatedNumericFieldCount();
                int scount = update.getUpdatedStringFieldCount();
                // Updated entries are numbered 0 to count-1, with numeric and string entries
                // mixed. The loop stops at the first string entry whose record index matches.
                // Example: with 2 numeric entries and 1 string entry, count is 3 and i runs over
                // 0, 1 and 2.
                int count = ncound + scount;
                for (int i = 0; !found && i < count; i++)
                {
                    // CHECKSTYLE:OFF
                    if (!update.isUpdatedFieldNumericAt(i) &&
                            update.getUpdatedFieldIndexInRecord(i) == recordFieldIndex)
                    {
                        value = update.getUpdatedStringFieldValueAt(i);
                        found = true;
                    }
                    // CHECKSTYLE:ON
                }
            }
            // Falls back when the source field is unknown or was not among the updated string
            // values.
            if (recordFieldIndex < 0 || !found)
            {
                // CHECKSTYLE:OFF
                if (indexInRecord_ == -2)
                {
                    // Uses this field's own identifier in the table record's context, not the
                    // source field id.
                    indexInRecord_ = record.getRecordContext().getFieldIndex(getIdentifier());
                }
                value = record.getStringFieldValueAt(indexInRecord_);
            }
        }
        return value;
    }
    
    public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        double value = Double.NaN;
        IRPTRecord sourceRecord = record.getSourceRecord();
        if (sourceRecord != null)
        {
            // The numeric path mirrors the string path. If the field is missing, the value stays
            // NaN.
            int recordFieldIndex = getFieldIndex(sourceRecord, getRecordFieldIdentifier());
            if (recordFieldIndex >= 0)
            {
                value = sourceRecord.getNumericFieldValueAt(recordFieldIndex);
            }
        }
        else
        {
            //search field in updates
            IRPTRecordUpdate update = record.getSourceRecordUpdate();
            int recordFieldIndex = update.getRecordContext().getFieldIndex(getRecordFieldIdentifier());
            boolean found = false;
            if (recordFieldIndex >= 0)
            {
                int ncound = update.getUpdatedNumericFieldCount();
                int scount = update.getUpdatedStringFieldCount();
                int count = ncound + scount;
                // The same scan as the string path, except only numeric entries match, so a field
                // updated as a string is skipped here.
                for (int i = 0; !found && i < count; i++)
                {
                    // CHECKSTYLE:OFF
                    if (update.isUpdatedFieldNumericAt(i) && 
                        update.getUpdatedFieldIndexInRecord(i) == recordFieldIndex)
                    {
                        value = update.getUpdatedNumericFieldValueAt(i);
                        found = true;
                    }
                    // CHECKSTYLE:ON
                }
            }
            // Here the table record's stored value replaces the NaN starting value.
            if (recordFieldIndex < 0 || !found)
            {
                // CHECKSTYLE:OFF
                if (indexInRecord_ == -2)
                {
                    indexInRecord_ = record.getRecordContext().getFieldIndex(getIdentifier());
                }
                value = record.getNumericFieldValueAt(indexInRecord_);
            }
        }
        return value;
    }
    
    protected Object getRecordFieldIdentifier()
    {
        // The constructor admits only record value meta data, so this cast holds.
        return ((RPTTableRecordValueFieldMetaData) getFieldMetaData()).getRecordFieldId();
    }
    
    /**
     * Clone prototype, overriden method
     * to make possible reset of indexInRecord_.
     */
    public RPTTableRecordValueField clone()
    {
        RPTTableRecordValueField obj = (RPTTableRecordValueField)super.clone();
        // The cached index came from the record context the original saw, so the copy looks it up
        // again on first use.
        obj.indexInRecord_ = -2;
        return obj;
    }


}
