/*
 * A one-argument function turning a millisecond timestamp into whole minutes elapsed until now.
 */
package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * "Age function",
 * result in minutes
 * argument expected to be time in milliseconds
 */
public class AgeFunction extends AbstractFunction
{
    public static final String STRING_PRESENTATION = "AGE";

    public AgeFunction(IMathEvaluatable argumentEvaluatable, IUnaryOperation operation)
    {
        super(argumentEvaluatable, operation);
    }

    /**
     * @see com.zalrizo.util.expr.math.functions.AbstractFunction#getResult(double)
     */
    protected double getResult(double value)
    {
        // NaN, zero and negative timestamps give 0 rather than an age counted from the epoch.
        if (Double.isNaN(value) || value <= 0) {
            return 0;
        } else {
            // The cast truncates toward zero: a time 150000 ms ago gives 2.5, then 2 minutes; a
            // future time gives zero or less.
            return (long) ((System.currentTimeMillis() - value)/(60.*1000.));
        }
    }

    public String getStringPresentation()
    {
        return STRING_PRESENTATION;
    }

}
