/*
 * Keeps the text a boolean expression was written as next to the compiled expression, and reports
 * that text as the filter's expression text. Because the base equals and hashCode go through
 * getExpressionText, two such filters compare by the kept text.
 */
package com.zalrizo.report.filter;

import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * Boolean expression row filter which keeps the source text of its expression,
 * so the filter is stored and compiled again as the user wrote it.
 */
public class CompilableBoolExprRowFilter extends BoolExprRowFilter
{
    private final String expressionText_;

    public CompilableBoolExprRowFilter(BoolExpr boolExpr)
    {
        // With no text given, the expression's toString stands in, and a null expression leaves
        // the text null.
        this(boolExpr != null ? boolExpr.toString() : null, boolExpr);
    }

    /**
     * @param expressionText source text the expression was compiled from
     * @param boolExpr the compiled expression
     */
    public CompilableBoolExprRowFilter(String expressionText, BoolExpr boolExpr)
    {
        super(boolExpr);
        expressionText_ = expressionText;
    }

    public String getExpressionText()
    {
        // Falls back to the base text, which is the expression's toString or an empty string, when
        // no text was kept.
        return expressionText_ != null ? expressionText_ : super.getExpressionText();
    }
}
