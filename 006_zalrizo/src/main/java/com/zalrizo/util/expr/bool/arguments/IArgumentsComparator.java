package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.bool.CompareDifferentTypesException;

/**
 * Interface of the comparator used by {@link com.zalrizo.util.expr.bool.BoolExpr}.
 * 
 * @see com.zalrizo.util.expr.bool.BoolExpr#getComparator()
 * 
 * 
 */
public interface IArgumentsComparator extends INumberConverter {

    /**
     * Returns if the argument supplied is null
     * 
     * @param argument the object to check<br>
     * @return true if <code>argument</code> can be treate as null, false
     *         otherwise.
     */
    boolean isArgumentNull(Object argument);

    /**
     * Checks if the first argument is "like" second one. argument. The
     * correctness of the strLike has to be checked PRIOR it comes in that
     * method.
     * 
     * @param argument the object to check.<br>
     * @param strLike the reference string.<br>
     * @return true if first argument is "like" second one, false otherwise.
     */
    boolean isArgumentLike(Object argument, String strLike);

    /**
     * <p>
     * Analyze whether the given argument can be converted to the number.
     * </p>
     * <p>
     * This method should check whether
     * <code>convertToNumber(argument)</code> will return correct numeric
     * result
     * </p>
     * 
     * @param argument Object - to be checked
     * @return <code>true</code> if the object can be converted to number,
     *         otherwise - <code>false</code>
     */
    boolean isArgumentTypeNumeric(Object argument);

    /**
     * Compares two objects according to their type:
     * <ul>
     * <li>For Numeric types (as Double) compares according their numerical
     * value</li>
     * <li>For other types compares as Strings (according to
     * <code>compareTo</code> method of String)</li>
     * </ul>
     * 
     * @param obj1 first object to be compared.<br>
     * @param obj2 second object to be compared.<br>
     * @return -1, 0, 1 if first one is respectively less, equal, or grater than
     *         second one.
     * @throws CompareDifferentTypesException if arguments have different types.
     */
    int compare(Object obj1, Object obj2) throws CompareDifferentTypesException;

    /**
     * Converts numeric presentation of the object to the construction object.
     * The result has to be put into resultContainer if their type is the same,
     * otherwise new object shall be returned
     * 
     * @param intValue numeric value to be converted to the building object.<br>
     * @param resultContainer the object to set the value in (if the type is the
     *            same) or base to make new object, if it is not null.<br>
     * @return the building object with specified intValue.<br>
     */
    Object convertToValue(double intValue, Object resultContainer);
}
