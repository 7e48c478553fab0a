/*
 * Contract for a condition whose evaluation is supplied by an implementing class. evaluate decides
 * it from the provider's data and a parameter, and may fail with DefaulterException;
 * getFieldsAndValues describes the field values that satisfy it.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;

import java.util.Map;

/**
 * A defaulter rule condition implemented by a class named in the rules.
 */
public interface ICustomDefaulterRuleCondition
{
    boolean evaluate(IDefaulterDataProvider provider, Object param) throws DefaulterException;

    /**
     * @return the fields the condition tests, each with the values that satisfy it, or null
     */
    Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider);
}
