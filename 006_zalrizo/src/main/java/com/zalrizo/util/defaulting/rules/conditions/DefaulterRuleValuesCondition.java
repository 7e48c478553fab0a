/*
 * Decides a rule condition by testing whether one field's current value equals any entry of a
 * fixed, non-empty list, checking each entry with the base compareValue and applying the inversion
 * flag to the outcome. Display text replaces each value with its metadata description where one
 * exists, and getFieldsAndValues reports the whole list for the field.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DefaulterRuleValuesCondition extends AbstractDefaulterRuleCondition
{

    /**
     * @param onFieldId
     *            non null
     * @param values
     *            non empty
     * @throws DefaulterException
     *             if onFieldId is null or empty or values is null or empty
     */
    public DefaulterRuleValuesCondition(Object onFieldId, Object[] values, boolean inverted)
            throws DefaulterException
    {
        super(onFieldId, inverted);
        if (values == null || values.length <= 0)
            throw DefaulterException.createValuesAreEmptyError();
        // The array is kept by reference, not copied, so later changes made by the caller affect
        // evaluation and are returned by getValues.
        values_ = values;
    }

    public boolean evaluateImpl(IDefaulterDataProvider provider)
    {
        boolean result = false;
        for (int i = 0; i < values_.length; i++)
        {
            // Stops at the first match. Example: values {"A","B"} and field value "B" match at
            // index 1, giving true, or false when inverted, so the inverted form means the value
            // equals none of them.
            if (compareValue(provider, values_[i]))
            {
                result = true;
                break;
            }
        }
        return isInverted() ^ result;
    }

    public Object[] getValues()
    {
        return values_;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof DefaulterRuleValuesCondition)
        {
            DefaulterRuleValuesCondition cond = (DefaulterRuleValuesCondition) obj;
            return getFieldName().equals(cond.getFieldName()) && isInverted() == cond.isInverted()
                    && UtilityFunctions.propertiesEqual(values_, cond.values_)
                    && UtilityFunctions.propertiesEqual(getComment(), cond.getComment());
        }
        else
            return false;
    }

    public String toString()
    {
        return toString(null, null);
    }

    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterDataProvider provider)
    {
        String field = "\"" + getFieldName() + "\"" + (provider != null ? "[" + provider.getValue(getFieldName()) + "]" : "");
        // Arrays.asList renders the values as a bracketed, comma-separated list such as [A, B].
        return "if " + field + " " + (isInverted() ? "does not equal" : "equals") + " to one of "
                + Arrays.asList(getDescriptionsOrValues(fieldsMetaData));
    }

    private Object[] getDescriptionsOrValues(IFieldsMetaData fieldsMetaData)
    {
        // Without metadata the stored array itself is returned, not a copy.
        if (fieldsMetaData == null)
            return getValues();
        Object[] descriptionsOrValues = new Object[values_.length];
        IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(getFieldName());
        for (int i = 0; i < descriptionsOrValues.length; i++)
        {
            // Each value is described separately, and a null or blank description keeps the raw
            // value, so the list can mix descriptions and values, e.g. [Active, B].
            Object description = fieldMetaData == null ? null : fieldMetaData.getValueDescription(values_[i].toString());
            descriptionsOrValues[i] = description == null || description.toString().trim().length() <= 0 ? values_[i]
                    : description;
        }
        return descriptionsOrValues;
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        Map<Object, Object[]> result = new HashMap<Object, Object[]>();
        Object mainField = getFieldName();
        if (mainField != null)
            result.put(getFieldName(), getValues());
        return result;
    }

    private Object[] values_;
}
