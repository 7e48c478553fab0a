package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTIndicesCachingField;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

/**
 * Represents text format field. The goal of this field is to 
 * create string using given format and some values from table record.
 * (With the power of text formatter ;)).
 * @see TextFormatter
 * 
  */
public class RPTTableTextFormatField extends RPTTableFieldBase implements IRPTIndicesCachingField
{
    
    /**
     * Parsed once from the template; copies get their own through prepare.
     */
    private TextFormatter.QuickFormatter quickFormatter_;
    
    private RecordValueFiller valueFiller_;


    public RPTTableTextFormatField(IRPTTableFieldMetaData metaData)
    {
        super(metaData);
        if (!(metaData instanceof RPTTableTextFormatFieldMetaData))
        {
            throw new IllegalStateException("Field meta data should be of \""
                + RPTTableTextFormatFieldMetaData.class.getName() + "\" type");
        }
        // The template is parsed here, so template changes after construction apply only to later
        // clones.
        prepare();
    }
    
    protected void prepare()
    {
        quickFormatter_ = new TextFormatter().createQuickFormatter(getTemplateString());
        // The filler caches one record field index per format key, so it is sized by the key
        // count.
        valueFiller_ = new RecordValueFiller(quickFormatter_.getKeyCount());
    }

    /**
     * Keys not among the known fields add no dependency; with no fields meta data the field has no
     * dependencies.
     */
    public Object[] getDependencies(RPTTableElementSpec spec)
    {
        //we only want to return intersection of format keys and allowed fields:
        IFieldsMetaData fieldsMetaData = ((RPTTableTextFormatFieldMetaData)getFieldMetaData()).getFieldsMetaData();
        Object[] result = NO_FIELD_DEPENDENCIES;
        if (fieldsMetaData != null)
        {
            Object[] keys = quickFormatter_.getKeyIdentifiers();
            Object[] fieldIds = fieldsMetaData.getAllFieldIds();
            result = UtilityFunctions.findIntersectionOfArrays(keys,fieldIds);
        }
        return result;
    }

    public double getNumericValue(IRPTTableRecord tableRecord, RPTAbstractTableElement tableElement,
        RPTEvent event)
    {
        throw new IllegalStateException(
            "RPTTableTextFormatField cannot work with double values, only String can be used");
    }

    /**
     * Only the source record is formatted; a row without one yields null.
     */
    public String getStringValue(IRPTTableRecord tableRecord, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        return getRecordStringValue(tableRecord.getSourceRecord());
    }


    protected String getRecordStringValue(IRPTRecord record)
    {
        String result = null;
        if (record != null)
        {
            valueFiller_.setRecord(record);
            // Each call rebinds the filler to the given record before formatting.
            result = quickFormatter_.format(valueFiller_,true);
        }
        return result;
    }

    protected String getTemplateString()
    {
        return ((RPTTableTextFormatFieldMetaData)getFieldMetaData()).getTemplateString();
    }

    /**
     * Drops the cached indices so the next format looks them up again, needed when the record
     * layout changes.
     */
    public void reset()
    {
        valueFiller_.reset();
    }
    
    /**
     * Theoretically this field can have any amount of keys,
     * so clone should be reimplemented to ensure that each clone
     * will have it's own quick formatter.
     * @see RPTTableFieldBase#clone()
     */
    public Object clone()
    {
        RPTTableTextFormatField clone = (RPTTableTextFormatField)super.clone();
        // prepare re-reads the template and builds a new formatter and filler, so copies never
        // share cached indices.
        clone.prepare();
        return clone;
    }
    
    /**
     * RecordValueFiller a field value filler.
     * Optimized version that uses fixed size array
     * to keep indices of all fields
     */
    class RecordValueFiller extends RPTRecordFieldValueFiller
    {
        private int[] fieldIndices_;
        private int maxFieldCount_;

        public RecordValueFiller(int count)
        {
            maxFieldCount_ = count;
        }

        public void reset()
        {
            fieldIndices_ = null;
        }

        protected IValueFiller getFillerOfRecord()
        {
            return null;
        }

        /**
         * Keys must be FormatKey objects whose index is below the key count given to the
         * constructor.
         */
        protected int getFieldIndex(IRPTRecordContext context, Object key)
        {
            if (fieldIndices_ == null)
            {
                // Allocated lazily after each reset; -1 marks an index not yet looked up.
                fieldIndices_ = new int[maxFieldCount_];
                Arrays.fill(fieldIndices_, -1);
            }
            TextFormatter.FormatKey compoundKey = (TextFormatter.FormatKey) key;
            int keyIndex = compoundKey.getIndex();
            if (fieldIndices_[keyIndex] == -1)
            {
                // A field missing from the context stays -1 and is looked up again on the next
                // call.
                fieldIndices_[keyIndex] = context.getFieldIndex(compoundKey.getIdentifier());
            }
            return fieldIndices_[keyIndex];
        }
    }


}
