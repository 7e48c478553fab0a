/*
 * A math expression element whose value is a fixed double.
 */
package com.zalrizo.util.expr.math;

/**
 * A constant of a math expression.
 */
public interface IMathExprValue extends IMathExprElement
{
    public double getNumber();
}
