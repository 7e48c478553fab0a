/*
 * Wraps a boolean expression as a row filter and forwards checks and field metadata to it. A null
 * expression stands for "no condition": every check returns true, the text is empty, and no field
 * names are reported. Equality and hashing use the expression text, so two filters built from
 * separately parsed but identical text compare equal.
 */
package com.zalrizo.report.filter;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * Row filter which accepts the rows satisfying a boolean expression.
 * A null or empty expression accepts every row.
 */
public class BoolExprRowFilter implements IRowFilter
{
    /**
     * May be null, and every method guards for that case.
     */
    private BoolExpr boolExpr_;

    public BoolExprRowFilter(BoolExpr boolExpr)
    {
        boolExpr_ = boolExpr;
    }

    /**
     * Creates the filter from the text of a boolean expression.
     * @throws ExprException if the text is not a valid expression
     */
    public BoolExprRowFilter(String expression) throws ExprException
    {
        this(new BoolExpr(expression));
    }

    public BoolExpr getBoolExpr()
    {
        return boolExpr_;
    }

    public boolean check(IValueFiller filler) throws ExprException
    {
        // The expression is only evaluated when present. ExprException from the evaluation passes
        // to the caller, while the WithErrorReporting variants below do not declare it.
        return boolExpr_ == null || boolExpr_.evaluate(filler);
    }

    public boolean checkWithErrorReporting(IValueProvider provider)
    {
        return boolExpr_ == null || boolExpr_.evaluateWithErrorReporting(provider);
    }

    public boolean checkWithErrorReporting(IValueFiller filler)
    {
        return boolExpr_ == null || boolExpr_.evaluateWithErrorReporting(filler);
    }

    public boolean isEmpty()
    {
        // Empty when there is no expression at all or the expression itself reports empty, so a
        // parsed blank expression also counts as empty.
        return boolExpr_ == null || boolExpr_.isEmpty();
    }

    public String getToolTip()
    {
        return getExpressionText();
    }

    public String getExpressionText()
    {
        // Returns an empty string rather than null, so equals, hashCode and toString never
        // dereference null.
        return boolExpr_ != null ? boolExpr_.toString() : "";
    }

    public IFieldsMetaData getFieldsMetaData()
    {
        // Returns null with no expression; setFieldsMetaData is then ignored, so metadata set on
        // an expressionless filter is not kept.
        return boolExpr_ != null ? boolExpr_.getFieldsMetaData() : null;
    }

    public void setFieldsMetaData(IFieldsMetaData metaData)
    {
        if (boolExpr_ != null)
        {
            boolExpr_.setFieldsMetaData(metaData);
        }
    }

    public String[] getFieldNames()
    {
        // A shared empty array is returned when there is no expression, so callers can iterate
        // without a null check.
        return boolExpr_ != null ? boolExpr_.getFieldNames() : EmptyArrays.STRING_ARRAY;
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // The exact-class test means a subclass instance never equals a plain BoolExprRowFilter
        // even with the same text.
        if (o == null || getClass() != o.getClass())
            return false;
        // Uses getExpressionText so subclasses that override it, such as
        // CompilableBoolExprRowFilter, are compared by their own text.
        return getExpressionText().equals(((BoolExprRowFilter)o).getExpressionText());
    }

    public int hashCode()
    {
        return getExpressionText().hashCode();
    }

    public String toString()
    {
        return getExpressionText();
    }
}
