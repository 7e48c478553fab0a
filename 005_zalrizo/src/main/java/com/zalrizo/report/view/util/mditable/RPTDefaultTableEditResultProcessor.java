/*
 * Writes an edit result into one field of a record, choosing a numeric or a string conversion from
 * the field's type in the record context. Value objects are unwrapped and other objects are
 * converted through their text, while null input stores NaN or null. Conversion failures become
 * IllegalFieldUsageException, and records that are not IRPTClientTableRecord are left unchanged.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.table.IRPTClientTableRecord;
import com.zalrizo.report.view.util.edit.IRPTEditResultProcessor;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;

/**
 * Default implementation of the edit result processor.
 */
public class RPTDefaultTableEditResultProcessor implements IRPTEditResultProcessor
{
    public boolean setRecordValue(Object result, IRPTRecord record, Object fieldIdentifier, boolean exception)
            throws IllegalFieldUsageException
    {
        boolean stored = false;
        IRPTRecordContext context = record.getRecordContext();
        int fieldIndex = context.getFieldIndex(fieldIdentifier);

        // Integer.MIN_VALUE marks an identifier the context does not know; in that case nothing is
        // written and false is returned.
        if (fieldIndex != Integer.MIN_VALUE)
        {
            if (context.isFieldNumericAt(fieldIndex))
            {
                // NaN stays as the stored value when the Value is null or the result itself is
                // null.
                double value = Double.NaN;
                if (result instanceof Value)
                {
                    if (!((Value) result).isNull())
                    {
                        try
                        {
                            value = ((Value) result).doubleValue();
                        }
                        catch (IllegalFieldUsageException ex)
                        {
                            throw new IllegalFieldUsageException("Invalid value '" + result.toString() + "' specified for numeric record field '" + fieldIdentifier + "'," + " error message: " + ex.getMessage() + ".");
                        }
                    }
                }
                else
                {
                    if (result != null)
                    {
                        try
                        {
                            // Any other object is parsed from its text. For example, Integer 42
                            // gives "42" and then 42.0, while "abc" fails and is rethrown with the
                            // value and the field identifier in the message.
                            value = Double.parseDouble(result.toString());
                        }
                        catch (NumberFormatException ex)
                        {
                            throw new IllegalFieldUsageException("Invalid value '" + result.toString() + "' specified for numeric record field '" + fieldIdentifier + "'," + " error message: " + ex.getMessage() + ".");
                        }
                    }
                }
                // The exception flag is passed on unchanged as the setter's last argument.
                stored = setNumericFieldValueAt(record, value, fieldIndex, exception);
            }
            else
            {
                String value = null;
                if (result instanceof Value)
                {
                    if (!((Value) result).isNull())
                        value = ((Value) result).stringValue();
                }
                else
                {
                    if (result != null)
                        value = result.toString();
                }
                stored = setStringFieldValueAt(record, value, fieldIndex, exception);
            }
        }
        return stored;
    }

    /**
     * Returns false without writing when the record is not an IRPTClientTableRecord; otherwise the
     * record's own setter decides the result. The numeric setter below works the same way.
     */
    protected boolean setStringFieldValueAt(IRPTRecord record, String value, int fieldIndex, boolean done)
    {
        boolean result = false;
        if (record instanceof IRPTClientTableRecord)
            result = ((IRPTClientTableRecord) record).setStringFieldValueAt(value, fieldIndex, done);
        return result;
    }

    protected boolean setNumericFieldValueAt(IRPTRecord record, double value, int fieldIndex, boolean done)
    {
        boolean result = false;
        if (record instanceof IRPTClientTableRecord)
            result = ((IRPTClientTableRecord) record).setNumericFieldValueAt(value, fieldIndex, done);
        return result;
    }
}
