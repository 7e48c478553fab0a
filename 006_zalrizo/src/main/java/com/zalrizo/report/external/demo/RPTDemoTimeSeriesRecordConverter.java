/*
 * Converts rows of string cells into time-series records. convertContext reads a header row and
 * one data row to build the layout: a Timestamp column, then blocks that each open with an Entity
 * column. The data-row cell under each Entity header names that entity, and the first block's
 * fields define the per-entity field list, with types looked up in the field metadata.
 * convertRecord then reads each later row against that layout, parsing numbers and yyyyMMdd dates
 * into doubles. setFieldsMetaData has to come before convertContext, and createEvent wraps each
 * record as an insert event.
 */
package com.zalrizo.report.external.demo;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordContext;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RPTDemoTimeSeriesRecordConverter implements IRPTDemoRecordConverter
{
    protected static final String DATE_FIELD_NAME   = "Timestamp";
    protected static final String ENTITY_FIELD_NAME = "Entity";

    /**
     * Per-instance counter behind createRecordIdentifier; it starts at zero and nothing here
     * resets it, so ids keep rising across every context this converter handles.
     */
    protected long                NextRecordNumber_ = 0;
    private IFieldsMetaData       fieldsMetaData_;

    /**
     * One pattern parses every calendar-typed cell in both the common and entity parts;
     * SimpleDateFormat keeps parse state, so one converter should not parse on several threads at
     * once.
     */
    private DateFormat            dateFormat_       = new SimpleDateFormat("yyyyMMdd");

    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData)
    {

        // Rejected here because convertContext uses this field for type lookups without a null
        // check.
        if (null == fieldsMetaData)
        {
            throw new IllegalArgumentException("Fields meta data cannot be null");
        }

        fieldsMetaData_ = fieldsMetaData;
    }

    public IRPTRecordContext convertContext(
            List metaDataValues,
            List rowValues)
    {

        // A layout needs Timestamp, Entity and at least one field, so fewer than three header
        // cells fails at once; rowValues is read at the same indexes, so it must be at least as
        // long as the header.
        int count = metaDataValues.size();
        if (count < 3)
        {
            throw new IllegalArgumentException("Meta data must have first 2 fields: " + DATE_FIELD_NAME
                    + " and " + ENTITY_FIELD_NAME + ", plus at least one data field");
        }
        // Working arrays take the full header length, an upper bound for both the entity and the
        // field counts, and are trimmed to the real counts after the loop.
        String[] entities = new String[count];
        String[] entityFields = new String[count];
        int[] entityFieldTypes = new int[count];
        int entityCount = 0;
        int entityFieldsCount = 0;
        for (int i = 0; i < count; ++i)
        {

            String metaDataValue = (String) metaDataValues.get(i);
            String rowValue = (String) rowValues.get(i);

            // Column 0 must be Timestamp and column 1 must be Entity; from column 2 on, each
            // Entity cell starts a new entity and any other cell is a field.
            if (i > 0)
            {
                if (i > 1)
                {
                    if (ENTITY_FIELD_NAME.equals(metaDataValue))
                    {
                        // The entity's name is the data-row cell under the Entity header, not the
                        // header text.
                        String entity = rowValue;
                        entities[entityCount] = entity;
                        ++entityCount;
                    }
                    else if (entityCount == 1)
                    {
                        // Only fields between the first and second Entity columns are recorded,
                        // and later blocks are not checked. For header Timestamp, Entity, Price,
                        // Vol, Entity, Price, Vol with data row t, A, 1, 2, B, 3, 4, this gives
                        // entities A and B and fields Price and Vol.
                        entityFields[entityFieldsCount] = metaDataValue;
                        IFieldMetaData fieldMetaData = fieldsMetaData_.getFieldMetaDataById(metaDataValue);
                        if (fieldMetaData != null)
                        {
                            entityFieldTypes[entityFieldsCount] = fieldMetaData.getType();
                        }
                        else
                        {
                            // Field ids unknown to the metadata fall back to the alphanumeric type
                            // instead of failing.
                            entityFieldTypes[entityFieldsCount] = Value.typeAlphaNumeric;
                        }
                        ++entityFieldsCount;
                    }
                }
                else
                {
                    if (ENTITY_FIELD_NAME.equals(metaDataValue))
                    {
                        String entity = rowValue;
                        entities[entityCount] = entity;
                        ++entityCount;
                    }
                    else
                    {
                        throw new IllegalArgumentException("Second field has to be " + ENTITY_FIELD_NAME);
                    }
                }
            }
            else
            {
                if (!DATE_FIELD_NAME.equals(metaDataValue))
                {
                    throw new IllegalArgumentException("First field has to be " + DATE_FIELD_NAME);
                }
            }
        }
        String[] entitiesResult = new String[entityCount];
        String[] entityFieldsResult = new String[entityFieldsCount];
        int[] entityFieldTypesResult = new int[entityFieldsCount];
        System.arraycopy(entities, 0, entitiesResult, 0, entityCount);
        System.arraycopy(entityFields, 0, entityFieldsResult, 0, entityFieldsCount);
        System.arraycopy(entityFieldTypes, 0, entityFieldTypesResult, 0, entityFieldsCount);

        // The common part holds only the Timestamp column, of date type.
        RPTRecordContext commonFieldContext = new RPTRecordContext(new String[] { DATE_FIELD_NAME },
                Value.typeDate);
        // All entities share this one field context, so each carries the same fields in the same
        // order.
        RPTRecordContext entityFieldContext = new RPTRecordContext(entityFieldsResult, entityFieldTypesResult);

        return new RPTTimeSeriesRecordContext(entitiesResult, commonFieldContext,
                entityFieldContext);
    }

    public IRPTRecord convertRecord(IRPTRecordContext context, List rowValues)
    {
        // The context must be the one made by convertContext; any other implementation fails this
        // cast with ClassCastException.
        RPTTimeSeriesRecordContext tsContext = (RPTTimeSeriesRecordContext) context;
        Object identifier = createRecordIdentifier();
        RPTTimeSeriesRecord record = new RPTTimeSeriesRecord(identifier, tsContext);

        IRPTRecordContext entityFieldContext = tsContext.getEntityRecordContext();
        IRPTRecordContext commonFieldContext = tsContext.getCommonRecordContext();

        int entityCount = tsContext.getEntityCount();
        int commonFieldCount = commonFieldContext.getNumericFieldCount()
                + commonFieldContext.getStringFieldCount();
        int entityFieldCount = entityFieldContext.getNumericFieldCount() + entityFieldContext.getStringFieldCount();

        for (int i = 0; i < commonFieldCount; i++)
        {
            String valueData = (String) rowValues.get(i);
            if (commonFieldContext.isFieldNumericAt(i))
            {
                int type = commonFieldContext.getFieldTypeAt(i);
                double value;
                if (Value.isCalendarRepresentation(type))
                {
                    try
                    {
                        // Calendar values are stored as milliseconds since the epoch; an
                        // unparsable cell is logged and stored as NaN, so the rest of the row
                        // still loads.
                        Date dateValue = dateFormat_.parse(valueData);
                        value = dateValue != null ? dateValue.getTime() : Double.NaN;
                    }
                    catch (ParseException ex)
                    {
                        GlobalSystem.getLogFacility().error().write(ex);
                        value = Double.NaN;
                    }
                }
                else
                {
                    // Non-calendar common numbers go straight to parseDouble, so a null or
                    // non-numeric cell here throws instead of becoming NaN.
                    value = Double.parseDouble(valueData);
                }
                record.setCommonNumericFieldValueAt(i, value);
            }
            else
            {
                record.setCommonStringFieldValueAt(i, valueData);
            }
        }

        // With one common field and two entity fields, entity 1 field 1 is read from column
        // 1*(2+1)+1+1+1 = 6; the final +1 skips the block's Entity column.
        for (int i = 0; i < entityCount; i++)
        {
            for (int j = 0; j < entityFieldCount; j++)
            {
                // each entity block starts with its Entity column, followed by the entity fields
                String valueData = (String) rowValues.get(i * (entityFieldCount + 1) + j + commonFieldCount + 1);

                if (entityFieldContext.isFieldNumericAt(j))
                {
                    int type = entityFieldContext.getFieldTypeAt(j);
                    double value;
                    if (Value.isCalendarRepresentation(type))
                    {
                        try
                        {
                            Date dateValue = dateFormat_.parse(valueData);
                            value = dateValue != null ? dateValue.getTime() : Double.NaN;
                        }
                        catch (ParseException ex)
                        {
                            GlobalSystem.getLogFacility().error().write(ex);
                            value = Double.NaN;
                        }
                    }
                    else
                    {
                        // A missing entity cell or the text NaN in any case becomes NaN; other
                        // non-numeric text still throws NumberFormatException.
                        value = ((null == valueData) || (valueData.equalsIgnoreCase("NaN"))) ? 
                            Double.NaN : Double.parseDouble(valueData);
                    }
                    record.setEntityNumericFieldValueAt(i, j, value);
                }
                else
                {
                    record.setEntityStringFieldValueAt(i, j, valueData);
                }
            }
        }
        return record;
    }

    public RPTRecordEventContext createEventContext(IRPTRecordContext recordContext)
    {
        return new RPTRecordEventContext(recordContext);
    }

    /**
     * The record must be a time-series record, as convertRecord produces, and the event is always
     * tagged as an insertion.
     */
    public RPTRecordEvent createEvent(Object source, RPTRecordEventContext context, IRPTRecord record)
    {
        return new RPTTimeSeriesRecordEvent(source, context, RPTRecordEvent.EVENT_RECORD_INSERTED, (IRPTTimeSeriesRecord) record,
                false);
    }

    protected Object createRecordIdentifier()
    {
        // Post-increment hands out "ID: 0", then "ID: 1", and so on.
        return "ID: " + NextRecordNumber_++;
    }
}
