/*
 * Single-method contract that turns a field value into a double or fails with ExprException.
 */
package com.zalrizo.util.expr;

/**
 * Converts the values of fields to numbers when an expression is evaluated.
 */
public interface INumberConverter
{
    public double convertToNumber(Object value) throws ExprException;
}
