/*
 * Extracts field names from an expression's text by trying a MathExpr parse and, on ExprException,
 * a BoolExpr parse. getParameterIds merges those names into a caller's collection, skipping ones
 * already there. Text that neither parser accepts is logged through GlobalSystem and yields no
 * names.
 */
package com.zalrizo.util;

import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.math.MathExpr;

import java.util.Collection;

/**
 * Finds the fields an expression field depends on, from the text of its expression: it is read
 * as a math expression, or else as a boolean expression.
 */
public class ExpressionFieldMetaDataDependencyHelper
{
    private ExpressionFieldMetaDataDependencyHelper()
    {
    }

    /**
     * Adds the identifiers of the fields named in the expression to the collection; an expression
     * that does not parse adds nothing (the error is logged).
     * @return the collection given
     */
    public static Collection<Object> getParameterIds(IExpressionFieldMetaData field, Collection<Object> parameterIds)
    {
        // A null field counts as an empty expression; empty or whitespace-only text returns the
        // collection unchanged.
        String expression = field != null ? field.getExpression() : null;
        if (expression == null || expression.trim().length() == 0)
        {
            return parameterIds;
        }
        for (String name : getFieldNames(expression))
        {
            // Names already in the collection are skipped, so calling again with the same
            // expression adds nothing.
            if (!parameterIds.contains(name))
            {
                parameterIds.add(name);
            }
        }
        return parameterIds;
    }

    /**
     * @return the names of the fields in the expression; empty when it parses neither as a math
     *         nor as a boolean expression
     */
    public static String[] getFieldNames(String expression)
    {
        try
        {
            return new MathExpr(expression).getFieldNames();
        }
        catch (ExprException mathError)
        {
            try
            {
                // Reached only when the math parse fails; only the boolean parse's error message
                // is logged.
                return new BoolExpr(expression).getFieldNames();
            }
            catch (ExprException boolError)
            {
                GlobalSystem.getLogFacility().error().write(new Object[] {"Cannot read the fields of the expression ", expression, ": ", boolError.getMessage()});
                return new String[0];
            }
        }
    }
}
