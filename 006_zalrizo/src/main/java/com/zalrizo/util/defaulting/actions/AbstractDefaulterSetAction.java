package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.defaulting.DefaulterException;

/**
 *    - Adds new methods for derived classes to get the performer type and the description/value of the data for debugging
 *
 */
abstract public class AbstractDefaulterSetAction  extends AbstractDefaulterFieldAction
{
    public AbstractDefaulterSetAction(Object fieldName, boolean ifUndefinedOnly, String comment)
            throws DefaulterException
    {
        super(fieldName, ifUndefinedOnly, comment);
    }

    // Defined by the derived class
    abstract public String getPerformerType();

    
    /**
     * Return the description of data from the IFieldMetaData, or the value string if there is no
     * meta data or no description of the value
     * 
     * @param fieldMetaData
     * @param data
     */
    public String getDescriptionOrValue(IFieldMetaData fieldMetaData, Object data)
    {
        // Ignore the origin info and just lookup the description using the data
        Object sData = fieldMetaData == null ? null : fieldMetaData.getValueDescription(data);
        // An empty description falls back to the value's own text, so data must not be null: an
        // empty description for 5 gives "5".
        return (sData != null && sData.toString().length() != 0) ? sData.toString() : data.toString();
    }
}
