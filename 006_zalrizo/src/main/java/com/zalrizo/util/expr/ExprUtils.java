/*
 * Static helpers for inspecting or generating expression text. They extract field names by trying
 * the boolean parser before the math one, and build quoted field references and IN predicates from
 * plain values.
 */
package com.zalrizo.util.expr;

import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.math.MathExpr;

/**
 * Helpers on the text of expressions.
 */
public class ExprUtils
{
    /**
     * Private, so the class is only used through its static methods.
     */
    private ExprUtils()
    {
    }

    /**
     * @return the names of the fields used by the expression, read as a boolean expression or
     *         else as a math expression
     * @throws ExprException if it is neither
     */
    public static String[] getFieldNames(String expression) throws ExprException
    {
        // The boolean reading is tried first; the text is retried as a math expression only when
        // that reading throws.
        try
        {
            return new BoolExpr(expression).getFieldNames();
        }
        catch (ExprException boolError)
        {
            try
            {
                return new MathExpr(expression).getFieldNames();
            }
            catch (ExprException mathError)
            {
                // When both readings fail, the boolean error is rethrown and the math one dropped,
                // so the message always describes the boolean parse.
                throw boolError;
            }
        }
    }

    /**
     * @return the names of the fields used by the expression
     */
    public static String[] getFieldNames(IExpression expression)
    {
        return expression.getFieldNames();
    }

    /**
     * @return the field name as written in an expression: in double quotes when it holds a space
     *         or a slash
     */
    public static String quoteFieldName(String fieldName)
    {
        return BoolExpr.shouldFieldNameBeEnclosedInQuatation(fieldName) ? '"' + fieldName + '"' : fieldName;
    }

    /**
     * @return "field IN ('v1', 'v2')"; for no values a predicate that is never true
     */
    public static String createInPredicate(String fieldName, String[] values)
    {
        StringBuilder text = new StringBuilder(quoteFieldName(fieldName));
        if (values == null || values.length == 0)
        {
            // For field x and no values this gives x IN ('') AND x <> '', which no value can
            // satisfy.
            return text.append(" IN ('')").append(" AND ").append(quoteFieldName(fieldName)).append(" <> ''").toString();
        }
        text.append(" IN (");
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                text.append(", ");
            }
            // Each value is put between single quotes exactly as given; for x and {a, b} the
            // result is x IN ('a', 'b').
            text.append('\'').append(values[i]).append('\'');
        }
        return text.append(')').toString();
    }
}
