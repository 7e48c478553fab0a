/*
 * Callback contract with one notification for each of two kinds of expression setting change.
 */
package com.zalrizo.util.expr.bool;

/**
 * Told of changes to a <code>BoolExpr</code>.
 */
public interface IBoolExprListener
{
    public void onFieldsMetaDataChanged();

    public void onArbitraryFieldsAllowedChanged();
}
