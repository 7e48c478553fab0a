/*
 * Turns a field value into text for a ValueStyle. A null value gives an empty string. DESCRIPTION
 * asks the field's meta data, looked up by field name, for a description. Every other case falls
 * back to the value's toString, as does a missing field, meta data or description.
 */
package com.zalrizo.util;

/**
 * The plain styled values: the value's text, or for DESCRIPTION the description that the
 * field's meta data gives the value (the value's text when it has none).
 */
public class StyledValueProvider implements IStyledValueProvider
{
    public String getStyledValue(String fieldName, Object value, ValueStyle style, IFieldsMetaData fieldsMetaData)
    {
        if (value == null)
        {
            return "";
        }
        Object plain = value;
        if (style == ValueStyle.DESCRIPTION && fieldsMetaData != null && fieldName != null)
        {
            IFieldMetaData field = fieldsMetaData.getFieldMetaDataById(fieldName);
            if (field != null)
            {
                Object description = field.getValueDescription(plain);
                if (description != null)
                {
                    return description.toString();
                }
            }
        }
        return plain != null ? plain.toString() : "";
    }
}
