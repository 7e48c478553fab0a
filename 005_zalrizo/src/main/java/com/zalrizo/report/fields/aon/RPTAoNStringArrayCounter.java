/*
 * Text counter with the same counting as its parent, only the map's initial capacity differs.
 */
package com.zalrizo.report.fields.aon;

import com.zalrizo.util.IFieldValidValuesArrayAccessInfo;

/**
 * Text AoN counter of a field with a short list of valid values, sized by that list.
 */
public class RPTAoNStringArrayCounter extends RPTAoNStringMapCounter
{
    public RPTAoNStringArrayCounter(String multiValue, IFieldValidValuesArrayAccessInfo lookupInfo)
    {
        // The map is presized from the lookup info's array size instead of the parent's default of
        // 16.
        super(multiValue, lookupInfo.getArraySize());
    }
}
