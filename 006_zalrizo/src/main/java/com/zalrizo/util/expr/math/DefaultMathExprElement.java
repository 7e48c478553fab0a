/*
 * Wraps a constant number as a double, with an optional unary operation that toString writes in
 * front of the value.
 */
package com.zalrizo.util.expr.math;

import com.zalrizo.util.expr.math.operations.IUnaryOperation;

public class DefaultMathExprElement implements IMathExprValue {
    private IUnaryOperation operation_;
    private double value_;
    private MathExpr parent_;

    public double getNumber() {
        return value_;
    }

    /**
     * Returns unary operation
     */
    public IUnaryOperation getUnaryOperation() {
        return operation_;
    }

    public DefaultMathExprElement(double value) {
        value_ = value;
    }

    /**
     * Each overload widens its argument to double, so an int 5 is stored as 5.0 and toString
     * prints 5.0.
     */
    public DefaultMathExprElement(int value) {
        value_ = value;
    }

    public DefaultMathExprElement(short value) {
        value_ = value;
    }

    public DefaultMathExprElement(long value) {
        value_ = value;
    }

    public DefaultMathExprElement(byte value) {
        value_ = value;
    }

    public DefaultMathExprElement(float value) {
        value_ = value;
    }

    public void setUnaryOperation(IUnaryOperation operation) {
        operation_ = operation;
    }

    public String toString()
    {
        // A null operation adds no prefix; otherwise the operation's own text comes first, then
        // the value.
        return (getUnaryOperation() != null ? getUnaryOperation().toString() : "") + value_;
    }

}
