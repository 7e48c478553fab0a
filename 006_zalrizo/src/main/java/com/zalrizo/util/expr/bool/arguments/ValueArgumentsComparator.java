/*
 * Comparator and number converter for arguments built as Value objects by ValueArgumentsBuilder,
 * while still accepting plain Numbers and other objects. When an argument is a Value, its own null
 * check, ordering and double conversion are used; otherwise the code falls back to Number values
 * or toString text.
 */
package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.value.Value;

/**
 * Default arguments comparator based on Value class.
 * 
 * 
 */
public class ValueArgumentsComparator implements IArgumentsComparator {
    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#isArgumentNull(java.lang.Object)
     */
    public boolean isArgumentNull(Object argument) {
        boolean result = false;
        // A Java null and a Value that reports itself null both count as null; any other object is
        // never null.
        if (null == argument)
            result = true;
        else if (argument instanceof Value) result = ((Value) argument).isNull();
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#isArgumentLike(java.lang.Object,
     *      java.lang.String)
     */
    public boolean isArgumentLike(Object argument, String likeStr) {
        // A null argument never matches any pattern.
        if (null == argument) return false;
        return UtilityFunctions.isStringLike(argument.toString(), likeStr, false, true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#compare(java.lang.Object,
     *      java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        if (null == o1 || null == o2) {
            // Two nulls are equal; a single null gives -1 on either side.
            return (o1 == o2 ? 0 : -1);
        }
        if (o1 instanceof Value && o2 instanceof Value) {
            return ((Value) o1).compareTo(o2);
        }
        // The text fallback returns the raw compareTo difference rather than -1, 0 or 1, e.g. "a"
        // against "c" gives -2; this branch also takes a Value paired with a non-Value.
        return o1.toString().compareTo(o2.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#isArgumentTypeNumeric(java.lang.Object)
     */
    public boolean isArgumentTypeNumeric(Object argument) {
        boolean result = false;
        if (null != argument) {
            if (argument instanceof Number) {
                result = true;
            }
            else if (argument instanceof Value) {
                result = Value.isTypeNumeric(((Value) argument).type());
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#convertToNumber(java.lang.Object)
     */
    public double convertToNumber(Object value) throws ExprException {
        // Null converts to NaN rather than failing.
        if (null == value) return Double.NaN;
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Value) {
            return ((Value) value).doubleValue();
        }
        try {
            // Other objects are parsed from their text, so the String "2.5" gives 2.5 while "abc"
            // raises ExprException.
            return new Double(value.toString()).doubleValue();
        }
        catch (NumberFormatException ex) {
            throw new ExprException("Value = " + value + " can't be converted to the Number");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#convertToValue(double,
     *      java.lang.Object)
     */
    public Object convertToValue(double number, Object resultContainer) {
        Value value = null;
        // A Value container is reused in place: its type is switched to double before the number
        // is stored, so the caller's object is changed and returned.
        if (resultContainer instanceof Value) {
            value = (Value) resultContainer;
            value.setType(Value.typeDouble);
            value.setValue(number);
        }
        else {
            // Any other container, null included, is replaced by a new Value.
            value = Value.valueOf(number);
        }
        return value;
    }

}
