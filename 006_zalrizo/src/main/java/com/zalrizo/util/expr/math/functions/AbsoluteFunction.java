/*
 * A one-argument function giving the absolute value of its argument; the base class evaluates the
 * argument and prints ABS as its name.
 */
package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * "Absolute a float function"
 */
public class AbsoluteFunction extends AbstractFunction
{
    public static final String STRING_PRESENTATION = "ABS";

    public AbsoluteFunction(IMathEvaluatable argumentEvaluatable, IUnaryOperation operation)
    {
        super(argumentEvaluatable, operation);
    }

    /**
     * @see com.zalrizo.util.expr.math.functions.AbstractFunction#getResult(double)
     */
    protected double getResult(double value)
    {
        // Math.abs keeps NaN as NaN, so a missing field value stays NaN.
        return Math.abs(value);
    }

    public String getStringPresentation()
    {
        return STRING_PRESENTATION;
    }

}
