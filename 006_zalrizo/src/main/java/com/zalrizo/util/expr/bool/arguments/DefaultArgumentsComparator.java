/*
 * Compares and converts expression arguments held as plain objects: Numbers are compared and
 * converted by their double value, everything else by its toString text.
 */
package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;

/**
 * Default arguments comparator.
 * 
 * 
 */
public class DefaultArgumentsComparator implements IArgumentsComparator {

    public boolean isArgumentNull(Object argument) {
        return null == argument ? true : false;
    }

    public boolean isArgumentLike(Object argument, String likeStr) {
        return UtilityFunctions.isStringLike(argument.toString(), likeStr, false, true);
    }

    public int compare(Object o1, Object o2) {
        // Two nulls are equal; a single null gives -1 whichever side it is on.
        if (null == o1 || null == o2) return (o1 == o2 ? 0 : -1);
        if (o1 instanceof Number && o2 instanceof Number) {
            double d1 = ((Number) o1).doubleValue();
            double d2 = ((Number) o2).doubleValue();
            return (d1 == d2 ? 0 : (d1 < d2 ? -1 : 1));
        }
        // Mixed or non-numeric pairs fall back to text order, so Double 10.0 against "9" compares
        // "10.0" with "9" and gives -1.
        int res = o1.toString().compareTo(o2.toString());
        return (res == 0 ? 0 : (res < 0 ? -1 : 1));
    }

    public boolean isArgumentTypeNumeric(Object argument) {
        return argument instanceof Number;
    }

    public double convertToNumber(Object value) throws ExprException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw new ExprException("Value = " + value + " can't be converted to the double");
    }

    public Object convertToValue(double number, Object resultContainer) {
        // The container is not used; a new Double is always returned.
        return new Double(number);
    }

}
