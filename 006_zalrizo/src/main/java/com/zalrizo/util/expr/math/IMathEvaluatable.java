package com.zalrizo.util.expr.math;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.INumberConverter;

/**
 * Numeric expression that can be evaluated against either of two value sources. A field missing
 * from the source counts as NaN, and that NaN can carry through to the result.
 */
public interface IMathEvaluatable extends IExpression {
    /**
     * Evaluates an expression with given field values (implementation of IValueProvider).
     * @param valueProvider Provider of the field values.
     * If provider does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @param numbersConverter Converter that converts Object to double value and vice versa. It can be null if we want to
     * use default conversion (the same as used when cast Object to double explicitly)
     * @return Some number - result of expression evaluation
     */
    public double evaluate(IValueProvider valueProvider, INumberConverter numbersConverter) throws ExprException;

    /**
     * Evaluates an expression with given values (implementation of IValueFiller).
     * @param valueFiller object that provides values.
     * If provider does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @return Some number - result of expression evaluation.
     */
    public double evaluate(IValueFiller valueFiller) throws ExprException;

}
