package com.zalrizo.report.view.util.table;

import com.zalrizo.util.expr.IExpression;

/**
 * The summary field info based on expression.
 */
public class RPTExpressionSummaryFieldInfo extends RPTAbstractSummaryFieldInfo
{
    private IExpression expression;

    /**
     * Constructs the info.
     *
     * @param  identifier  The identifier.
     * @param  visible     If the field is visible.
     * @param  expr        The expression.
     */
    public RPTExpressionSummaryFieldInfo(String identifier, boolean visible, IExpression expr)
    {
        // Only the identifier and the visibility flag are passed on to the superclass.
        super(identifier, visible);
        this.expression = expr;
    }

    public IExpression getExpression()
    {
        return this.expression;
    }
}
