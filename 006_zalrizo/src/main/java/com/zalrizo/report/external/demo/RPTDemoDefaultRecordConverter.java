package com.zalrizo.report.external.demo;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

import java.util.List;

/**
 * Turns header cell texts into a record context and data cell texts into records. Record ids come
 * from a counter in the converter.
 */
public class RPTDemoDefaultRecordConverter implements IRPTDemoRecordConverter
{
	/**
	 * Ids keep counting across every adapter that shares this converter.
	 */
	protected long NextRecordNumber_ = 0;
	private IFieldsMetaData fieldsMetaData_;

    /**
     * @see IRPTDemoRecordConverter
     */
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData)
	{
		fieldsMetaData_ = fieldsMetaData;
	}

	/**
	 * Create an IRPTRecordContext by the given array of metadata values.
	 * 
     * @param rowValues Field values with type of <String|>
     * 
	 * @return created context
	 */
	public IRPTRecordContext convertContext(List metaDataValues, List rowValues)
	{
		// One field per header cell, with the header text as the field id; rowValues is not used
		// here.
		int count = metaDataValues.size();
		Object[] fieldIds = new Object[count];
		int[] fieldTypes = new int[count];

		// For each column
		for (int i = 0; i < count; i++)
		{
			fieldIds[i] = metaDataValues.get(i);

			// The type comes from the fields metadata looked up by id. Without metadata, or for an
			// unknown id, the fixed default applies.
			IFieldMetaData fieldMetaData = fieldsMetaData_ != null ?
                fieldsMetaData_.getFieldMetaDataById(fieldIds[i]) : null; 
			if (fieldMetaData != null)
            {
                fieldTypes[i] = fieldMetaData.getType();
            }
			else
			{
				// Default field type when no metadata is known
				fieldTypes[i] = Value.typeAlphaNumeric;
			}
		}

		return new RPTRecordContext(fieldIds, fieldTypes);
	};

    /**
     * Create an IRPTRecord by the given array of row values.
     * If created an IRPTRecord is not null, it will be processed in listeners,
     * otherwise nothing happens (this allows to skip unnecessary rows).
     * 
     * @param rowValues Field (column) values with type of <String|> (depends on the context)
     * 
     * @return created record or null if it is not necessary to process it in listeners
     */
	public IRPTRecord convertRecord(IRPTRecordContext context, List rowValues)
	{
		// In this adapter specification doesn't have id as a field 
		Object identifier = createRecordIdentifier();
		RPTDefaultRecord record = new RPTDefaultRecord(identifier, (RPTRecordContext) context); 

		// For all "data" columns
		int count = context.getNumericFieldCount() + context.getStringFieldCount();
		// Expects at least as many cells as the context's numeric plus string fields; a shorter
		// row throws IndexOutOfBoundsException. Extra cells are ignored.
		for (int i = 0; i < count; i++)
		{
			String valueData = (String) rowValues.get(i);

			if (context.isFieldNumericAt(i))
			{
				// Numeric cells must parse as a double, e.g. "12.5"; otherwise
				// NumberFormatException reaches the caller.
				record.setNumericFieldValueAt(Double.parseDouble(valueData), i);
			}
			else
			{
				record.setStringFieldValueAt(valueData, i);
			}
		}

		return record;
	};

	public RPTRecordEventContext createEventContext(IRPTRecordContext recordContext)
	{
		return new RPTRecordEventContext(recordContext);
	}

	public RPTRecordEvent createEvent(Object source, RPTRecordEventContext context,
		IRPTRecord record)
	{
		return new RPTRecordEvent(source, context, RPTRecordEvent.EVENT_RECORD_INSERTED, record, false); 
	}

	protected Object createRecordIdentifier()
	{
		// Post-increment makes the ids "ID: 0", "ID: 1", and so on.
		return "ID: "+NextRecordNumber_++;
	}
}
