/*
 * Describes a row filter: it accepts or rejects a row whose field values come from a filler or a
 * provider, it exposes its condition as text, and it resolves fields through settable metadata.
 * check lets evaluation errors escape, while the WithErrorReporting variants handle them
 * internally.
 */
package com.zalrizo.report.filter;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;

/**
 * Filter of table rows: a row, given by the values of its fields,
 * is accepted or rejected.
 */
public interface IRowFilter
{
    /**
     * Checks the row whose values are filled by the given filler.
     * @return true if the row is accepted
     * @throws ExprException if the condition cannot be evaluated
     */
    public boolean check(IValueFiller filler) throws ExprException;

    /**
     * Checks the row whose values are given by the provider;
     * an evaluation error is logged and the row is rejected.
     */
    public boolean checkWithErrorReporting(IValueProvider provider);

    /**
     * Checks the row whose values are filled by the given filler;
     * an evaluation error is logged and the row is rejected.
     */
    public boolean checkWithErrorReporting(IValueFiller filler);

    /**
     * @return true if this filter holds no condition, so it accepts every row
     */
    public boolean isEmpty();

    /**
     * @return text describing the condition to a user
     */
    public String getToolTip();

    /**
     * @return text of the condition, as it is stored and parsed back
     */
    public String getExpressionText();

    /**
     * Returns the metadata fields are resolved against. BoolExprRowFilter returns null when it
     * holds no expression.
     */
    public IFieldsMetaData getFieldsMetaData();

    /**
     * Implementations here forward the metadata to their expression or sub-filters. A composite
     * pushes it to both parts.
     */
    public void setFieldsMetaData(IFieldsMetaData metaData);

    /**
     * @return names of the fields the condition reads
     */
    public String[] getFieldNames();
}
