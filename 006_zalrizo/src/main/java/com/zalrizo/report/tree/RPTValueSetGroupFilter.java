/*
 * Group filter that accepts a group when its group value equals one of a fixed array of values;
 * the record and the parent node play no part in the test.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Group filter that keeps the groups whose value is one of a set of values.
 */
public class RPTValueSetGroupFilter implements IRPTGroupFilter, Serializable
{
    static final long serialVersionUID = -5124385107925412286L;

    private Object[] values_;
    /**
     * Built from values_ on the first check and then reused; transient, so a deserialized filter
     * rebuilds it on its next check.
     */
    private transient Set valueSet_;

    public RPTValueSetGroupFilter(Object[] values)
    {
        // A null array is stored as an empty one, so such a filter rejects every group.
        values_ = values != null ? values : new Object[0];
    }

    public Object getIdentifier()
    {
        return "ValueSet" + Arrays.asList(values_);
    }

    public Object[] getValues()
    {
        return values_;
    }

    public boolean isConditionSatisfied(IRPTRecord record, Object groupValue, RPTNode parent)
    {
        if (valueSet_ == null)
        {
            valueSet_ = new HashSet(Arrays.asList(values_));
        }
        return valueSet_.contains(groupValue);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof RPTValueSetGroupFilter && Arrays.equals(values_, ((RPTValueSetGroupFilter)obj).values_);
    }

    public int hashCode()
    {
        return Arrays.hashCode(values_);
    }
}
