package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldsListProvider;

/**
 * A rule condition evaluated against field values; its fields list comes from IFieldsListProvider.
 */
public interface IDefaulterRuleCondition extends IFieldsListProvider
{

    /**
     * @param fieldsValues
     *            provider of the defaulter field values
     */
    public boolean evaluate(IDefaulterDataProvider fieldsValues) throws DefaulterException;

    /**
     * @return human-readable string containing information about condition
     */
    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterDataProvider provider);
    
    public boolean isDebug();

    /**
     * @return any custom info attached to the condition
     */
    public String getComment();
}
