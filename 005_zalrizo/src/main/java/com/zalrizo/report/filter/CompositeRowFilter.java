/*
 * Combines a primary and a quick row filter with AND, forwarding each check, metadata update and
 * text request to both. Checks short-circuit, so the quick filter runs only on rows the primary
 * filter accepts. Both filters are dereferenced without null checks and must be non-null.
 */
package com.zalrizo.report.filter;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Arrays;

/**
 * Row filter accepting the rows which both the primary and the quick filter accept.
 */
public class CompositeRowFilter implements IRowFilter
{
    private final IRowFilter primaryFilter_;
    private final IRowFilter quickFilter_;
    /**
     * Only the composite keeps this reference; the sub-filters hold their own copies, set through
     * setFieldsMetaData.
     */
    private IFieldsMetaData fieldsMetaData_;

    public CompositeRowFilter(IRowFilter primaryFilter, IRowFilter quickFilter)
    {
        primaryFilter_ = primaryFilter;
        quickFilter_ = quickFilter;
    }

    public IRowFilter getPrimaryFilter()
    {
        return primaryFilter_;
    }

    public IRowFilter getQuickFilter()
    {
        return quickFilter_;
    }

    public boolean check(IValueFiller filler) throws ExprException
    {
        // Short-circuit AND: when the primary filter rejects, the quick filter is not evaluated
        // and cannot throw.
        return primaryFilter_.check(filler) && quickFilter_.check(filler);
    }

    public boolean checkWithErrorReporting(IValueProvider provider)
    {
        return primaryFilter_.checkWithErrorReporting(provider) && quickFilter_.checkWithErrorReporting(provider);
    }

    public boolean checkWithErrorReporting(IValueFiller filler)
    {
        return primaryFilter_.checkWithErrorReporting(filler) && quickFilter_.checkWithErrorReporting(filler);
    }

    public boolean isEmpty()
    {
        // Both parts must be empty for the composite to be empty, so one real condition makes the
        // whole filter non-empty.
        return primaryFilter_.isEmpty() && quickFilter_.isEmpty();
    }

    public String getToolTip()
    {
        return "(" + primaryFilter_.getToolTip() + ") AND (" + quickFilter_.getToolTip() + ")";
    }

    public String getExpressionText()
    {
        // Both texts are always wrapped, so an empty quick filter still yields "(x > 1) AND ()"
        // when the primary text is "x > 1".
        return "(" + primaryFilter_.getExpressionText() + ") AND (" + quickFilter_.getExpressionText() + ")";
    }

    public IFieldsMetaData getFieldsMetaData()
    {
        return fieldsMetaData_;
    }

    public void setFieldsMetaData(IFieldsMetaData metaData)
    {
        // The metadata is pushed down so each sub-filter resolves its own fields against the same
        // metadata.
        fieldsMetaData_ = metaData;
        primaryFilter_.setFieldsMetaData(metaData);
        quickFilter_.setFieldsMetaData(metaData);
    }

    public String[] getFieldNames()
    {
        // LinkedHashSet drops duplicates while keeping first-seen order, so ["a","b"] and
        // ["b","c"] give ["a","b","c"].
        Set<String> names = new LinkedHashSet<String>(Arrays.asList(primaryFilter_.getFieldNames()));
        names.addAll(Arrays.asList(quickFilter_.getFieldNames()));
        return names.toArray(new String[names.size()]);
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CompositeRowFilter that = (CompositeRowFilter)o;
        // Order matters: swapping the primary and quick filters gives an unequal composite.
        return primaryFilter_.equals(that.primaryFilter_) && quickFilter_.equals(that.quickFilter_);
    }

    public int hashCode()
    {
        // Combines the hashes in the same order as equals, so equal composites hash alike.
        return 31 * primaryFilter_.hashCode() + quickFilter_.hashCode();
    }

    public String toString()
    {
        return getExpressionText();
    }
}
