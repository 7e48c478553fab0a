/*
 * Adapts a map from field names to Value objects to the helper contract, with field types taken
 * from the metadata given at construction. The map is supplied separately through setValues and
 * shared by reference; until it is set, reads return null and writes are silently ignored.
 */
package com.zalrizo.util.defaulting;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

import java.util.Map;

/**
 * This class may be used as a {@link IDefaulterHelper} for rules applying to a single map instance.
 */
public class MapDefaulterHelper implements IDefaulterHelper
{
    private IFieldsMetaData fieldsMetaData_;
    private Map<String, Value> values_;

    public MapDefaulterHelper(IFieldsMetaData fieldsMetaData)
    {
        fieldsMetaData_ = fieldsMetaData;
    }

    public MapDefaulterHelper setValues(Map<String, Value> values)
    {
        values_ = values;
        return this;
    }

    public void setValue(Object fieldId, Object value)
    {
        if (values_ != null)
        {
            IFieldMetaData fmd = fieldsMetaData_.getFieldMetaDataById(fieldId);
            // Fields the metadata does not know are skipped, so no entry is created for them.
            if (fmd != null)
            {
                Value newValue = new Value(fmd.getType());
                newValue.setValue(value);
                // The cast means field ids must be Strings here.
                values_.put((String)fieldId, newValue);
            }
        }
    }

    public Object getValue(Object key)
    {
        return (values_ != null) ? values_.get(key) : null;
    }

    public IFieldsMetaData getFieldsMetaData()
    {
        return fieldsMetaData_;
    }
}
