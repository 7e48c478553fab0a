package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

import java.util.TimeZone;

/**
 * Shifts a time of day in milliseconds from GMT into a time zone. The result is always in the
 * range [0, 86400000).
 */
public class ConvertTimeOnlyFunction implements IFunction {

    public final static String STRING_PRESENTATION = "convertTimeOnly";
    /**
     * Argument.
     */
    protected IMathEvaluatable argument_;
    /**
     * Standard time-zone id
     */
    protected String timeZoneString_;
    /**
     * Offset (in milliseconds) of the time zone from the GMT zone
     */
    protected long offsetFromGMT_;

    /**
     * Constructor.
     */
    public ConvertTimeOnlyFunction(IMathEvaluatable argument, String timeZoneString) throws Exception {
        argument_ = argument;
        timeZoneString_ = timeZoneString;
        TimeZone timeZone = TimeFunction.getTimeZone(timeZoneString);
        // The zone offset is sampled once, at construction, so later daylight-saving changes are
        // not applied. Clones keep the same offset.
        offsetFromGMT_ = timeZone.getOffset(System.currentTimeMillis());
    }

    /**
     * Constructor.
     */
    public ConvertTimeOnlyFunction(IMathEvaluatable argument) throws Exception {
        // No zone string is stored, so the text form omits the zone.
        // TimeFunction.getTimeZone(null) decides which zone is used.
        argument_ = argument;
        TimeZone timeZone = TimeFunction.getTimeZone(null);
        offsetFromGMT_ = timeZone.getOffset(System.currentTimeMillis());
    }

    /**
     * Evaluates a function with given field values (implementation of IValueProvider).
     * @param valueProvider Provider of the field values.
     * If provider does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @param numbersConverter Converter that converts Object to double value and vice versa. It can be null if we want to
     * use default conversion (the same as used when cast Object to double explicitly)
     * @return Some number - result of function evaluation
     */
    public double evaluate(IValueProvider valueProvider, INumberConverter numbersConverter) throws ExprException {
        return convertTimeOnly(argument_.evaluate(valueProvider, numbersConverter));
    }

    /**
     * Evaluates a function with given field values (implementation of IValueFiller).
     * @param valueFiller Filler of the field values.
     * If filler does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @return Some number - result of function evaluation
     */
    public double evaluate(IValueFiller valueFiller) throws ExprException {
        return convertTimeOnly(argument_.evaluate(valueFiller));
    }

    /**
     * Performs time  conversion.
     */
    protected double convertTimeOnly(double timeOnlyInGMTZone) {
        // The cast drops any fraction, and NaN casts to 0, so a missing field yields just the
        // offset, wrapped to one day.
        long convertedTime = (long) timeOnlyInGMTZone + offsetFromGMT_;
        // Java's % keeps the sign of the dividend, so a negative remainder is moved up by one day;
        // e.g. -3600000 becomes 82800000.
        convertedTime %= 24 * 60 * 60 * 1000;
        if (convertedTime < 0)
            convertedTime += 24 * 60 * 60 * 1000;
        return convertedTime;
    }

    /**
     * String representation with chars used in SQL (e.g. %) unreplaced to non-SQL equivalents.
     * @param sql Whether to use SQL specific chars.
     */
    public String toString(boolean sql) {
        String argumentString = argument_.toString(sql);
        return toStringImpl(argumentString);
    }

    /**
     * String representation with values unsubstituted.
     */
    public String toString() {
        return toString(false);
    }

    /**
     * @see com.zalrizo.util.expr.IExpression#toString(com.zalrizo.util.IValueFiller)
     */
    public String toString(IValueFiller valueFiller) {
        String argumentString = argument_.toString(valueFiller);
        return toStringImpl(argumentString);
    }

    /**
     * @see com.zalrizo.util.expr.IExpression#toString(com.zalrizo.util.IValueProvider)
     */
    public String toString(IValueProvider valueProvider) {
        String argumentString = argument_.toString(valueProvider);
        return toStringImpl(argumentString);
    }

    /**
     * String representation of this function with given string representation
     * of argument
     */
    public String toStringImpl(String argumentString) {
        StringBuffer result = new StringBuffer(STRING_PRESENTATION + '(');

        result.append(argumentString);

        // The zone is printed quoted after a comma, e.g. "convertTimeOnly(x,'GMT')", only when the
        // zone was passed to the constructor.
        if (timeZoneString_ != null) {
            result.append(",'").append(timeZoneString_).append("'");
        }

        result.append(')');

        return result.toString();
    }

    /**
     * Checks if this expression depends in any way on this value
     */
    public boolean doesContainField(String fieldName) {
        return argument_.doesContainField(fieldName);
    }

    /**
     * Returns array of field names if this expression
     */
    public String[] getFieldNames() {
        return argument_.getFieldNames();
    }

    /**
     * Returns array of function names if this expression
     */
    public String[] getFunctionNames() {
        // Returns only the argument's function names.
        return argument_.getFunctionNames();
    }

    /**
     * Returns unary operation
     */
    public IUnaryOperation getUnaryOperation() {
        // This function always returns null; it carries no unary operation.
        return null;
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares argument_, the zone string and the sampled offset with
        // the original.
        return (ConvertTimeOnlyFunction) super.clone();
    }
}
