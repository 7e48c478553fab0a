package com.zalrizo.util.defaulting;

import java.util.Map;

/**
 * Lets an action report the fields it depends on. Implementations may return null, as include
 * actions do.
 */
public interface IFieldsListProvider
{
    /**
     * Every pebble action may depend on other fields which should be provided by the defaulter rules.
     *
     * @return return fields and their values in following format: field as a key and value as array containing single
     *     value. For example: {"field_a": ["A"], "field_b": ["B"]}
     */
    Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider);
}
