/*
 * Decides a rule condition by testing whether one field's current value equals a single fixed
 * value, using the base compareValue check and applying the inversion flag. The same value is
 * reported through getFieldsAndValues and shown by toString, where field metadata can replace it
 * with a readable description.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;

import java.util.HashMap;
import java.util.Map;

public class DefaulterRuleValueCondition extends AbstractDefaulterRuleCondition
{

    /**
     * @param onFieldId
     *            non null
     * @param value
     *            non null
     * @throws DefaulterException
     *             if onFieldId is null or empty
     */
    public DefaulterRuleValueCondition(Object onFieldId, Object value, boolean inverted)
            throws DefaulterException
    {
        super(onFieldId, inverted);
        value_ = value;
    }

    public boolean evaluateImpl(IDefaulterDataProvider provider)
    {
        // compareValue treats values as equal when they are the same reference or have equal
        // toString forms, so Integer 5 matches String "5", and a null value matches a null field
        // value.
        return isInverted() ^ compareValue(provider, value_);
    }

    public Object getValue()
    {
        return value_;
    }

    public String toString()
    {
        return toString(null, null);
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof DefaulterRuleValueCondition)
        {
            DefaulterRuleValueCondition cond = (DefaulterRuleValueCondition) obj;
            return getFieldName().equals(cond.getFieldName()) && isInverted() == cond.isInverted()
                    && UtilityFunctions.propertiesEqual(value_, cond.value_)
                    && UtilityFunctions.propertiesEqual(getComment(), cond.getComment());
        }
        else
            return false;
    }

    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterDataProvider provider)
    {
        // A description is looked up only when the metadata, the value and the field's metadata
        // entry all exist.
        Object description = fieldsMetaData == null || value_ == null || fieldsMetaData.getFieldMetaDataById(getFieldName()) == null ? null
                : fieldsMetaData.getFieldMetaDataById(getFieldName()).getValueDescription(value_.toString());
        // A null or blank description falls back to the raw value: for value "A" with description
        // "Active" the text ends "equals to 'Active'", and with no description it ends "equals to
        // 'A'".
        Object descriptionOrValue = description == null || description.toString().trim().length() <= 0 ? getValue() : description;
        String field = "\"" + getFieldName() + "\"" + (provider != null ? "[" + provider.getValue(getFieldName()) + "]" : "");

        return "if " + field + " " + (isInverted() ? "does not equal" : "equals") + " to '" + descriptionOrValue.toString()
                + "'";
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        Map<Object, Object[]> result = new HashMap<Object, Object[]>();
        Object mainField = getFieldName();
        if (mainField != null)
            result.put(getFieldName(), new Object[] { getValue() });
        return result;
    }

    private Object value_;
}
