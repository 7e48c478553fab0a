package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

import java.util.HashSet;
import java.util.Set;

/**
 * Class that has some implementation of functions with two arguments.
 *
 */
public abstract class AbstractBinaryFunction implements IFunction
{
    /**
     * Protected so subclasses can read both arguments. Within this class the unary operation is
     * read only by getUnaryOperation and toStringImpl.
     */
    protected IMathEvaluatable argumentEvaluatable1_;
    protected IMathEvaluatable argumentEvaluatable2_;
    protected IUnaryOperation unaryOperation_;

    protected AbstractBinaryFunction(IMathEvaluatable argumentEvaluatable1, IMathEvaluatable argumentEvaluatable2, IUnaryOperation operation)
    {
        argumentEvaluatable1_ = argumentEvaluatable1;
        argumentEvaluatable2_ = argumentEvaluatable2;
        unaryOperation_ = operation;
    }

    /**
     * Evaluates a function with given field values (implementation of IValueProvider).
     * @param valueProvider Provider of the field values.
     * If provider does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @param numbersConverter Converter that converts Object to double value and vice versa. It can be null if we want to
     * use default conversion (the same as used when cast Object to double explicitly)
     * @return Some number - result of function evaluation
     */
    public double evaluate(IValueProvider valueProvider, INumberConverter numbersConverter) throws ExprException
    {
        // Java evaluates the first argument before the second. A NaN from either one is passed to
        // getResult unchanged.
        return getResult(argumentEvaluatable1_.evaluate(valueProvider, numbersConverter),
                         argumentEvaluatable2_.evaluate(valueProvider, numbersConverter));
    }

    /**
     * Evaluates a function with given field values (implementation of IValueFiller).
     * @param valueFiller Filler of the field values.
     * If filler does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @return Some number - result of function evaluation
     */
    public double evaluate(IValueFiller valueFiller) throws ExprException
    {
        return getResult(argumentEvaluatable1_.evaluate(valueFiller),
                         argumentEvaluatable2_.evaluate(valueFiller));
    }

    /**
     * Returns unary operation
     */
    public IUnaryOperation getUnaryOperation()
    {
        return unaryOperation_;
    }

    /**
     * Checks if this expression depends in any way on this value
     */
    public boolean doesContainField(String fieldName)
    {
        return argumentEvaluatable1_.doesContainField(fieldName) || argumentEvaluatable2_.doesContainField(fieldName);
    }

    /**
     * Returns array of field names if this expression
     */
    public String[] getFieldNames()
    {
        String [] result1 = argumentEvaluatable1_.getFieldNames();
        String [] result2 = argumentEvaluatable2_.getFieldNames();
        // The cast needs the array from uniteArrays to be a String[] at runtime; otherwise it
        // throws ClassCastException.
        return UtilityFunctions.uniteArrays(result1, result2);
    }

    /**
     * Returns array of function names if this expression
     */
    public String[] getFunctionNames()
    {
        String [] funcNames1 = argumentEvaluatable1_.getFunctionNames();
        String [] funcNames2 = argumentEvaluatable2_.getFunctionNames();
        String[] funcNames = UtilityFunctions.uniteArrays(funcNames1, funcNames2);
        int count = funcNames.length;
        // The set removes names repeated across the two arguments and then adds this function's
        // own name, so nested uses of the same function appear once. The capacity count+1 leaves
        // room for that name.
        Set set = new HashSet(count+1);
        for (int i=0; i < count; i++) {
            set.add(funcNames[i]);
        }
        set.add(getStringPresentation());
        return (String[])set.toArray(new String[set.size()]);
    }

    public String toString()
    {
        return toStringImpl(null, false);
    }

    protected abstract String getStringPresentation();

    protected abstract double getResult(double value1, double value2);

    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies the unary operation reference, so the copy shares it; only the two
        // arguments are cloned deeply below.
        AbstractBinaryFunction result = (AbstractBinaryFunction)super.clone();

        result.argumentEvaluatable1_ = (IMathEvaluatable) argumentEvaluatable1_.clone();
        result.argumentEvaluatable2_ = (IMathEvaluatable) argumentEvaluatable2_.clone();

        return result;
    }

    /**
     * @see com.zalrizo.util.expr.IExpression#toString(IValueProvider)
     */
    public String toString(IValueProvider provider)
    {
        return toStringImpl(provider, false);
    }



    /**
     * @see com.zalrizo.util.expr.IExpression#toString(com.zalrizo.util.IValueFiller)
     */
    public String toString(IValueFiller fieldValuesFiller)
    {
        return toStringImpl(fieldValuesFiller, false);
    }

    /**
     * String representation with chars used in SQL (e.g. %) unreplaced to non-SQL equivalents.
     * @param sql Whether to use SQL specific chars.
     */
    public String toString(boolean sql)
    {
        return toStringImpl(null, sql);
    }

    protected String toStringImpl(Object values, boolean sql)
    {
        String result1 = "";
        // A null argument prints as "null" instead of throwing. A values object that is neither
        // filler nor provider leaves the text empty. The sql flag is used only when values is
        // null.
        if (argumentEvaluatable1_ == null)
            result1 = String.valueOf(argumentEvaluatable1_);
        else if (values == null)
            result1 =  argumentEvaluatable1_.toString(sql);
        else if (values instanceof IValueFiller)
            result1 = argumentEvaluatable1_.toString((IValueFiller)values);
        else if (values instanceof IValueProvider)
            result1 = argumentEvaluatable1_.toString((IValueProvider)values);


        String result2 = "";
        if (argumentEvaluatable2_ == null)
            result2 = String.valueOf(argumentEvaluatable2_);
        else if (values == null)
            result2 =  argumentEvaluatable2_.toString(sql);
        else if (values instanceof IValueFiller)
            result2 = argumentEvaluatable2_.toString((IValueFiller)values);
        else if (values instanceof IValueProvider)
            result2 = argumentEvaluatable2_.toString((IValueProvider)values);

        // No spaces are added: for name "F" with arguments "x" and "2.0" the text is "F(x,2.0)",
        // after any unary operation text.
        return (unaryOperation_ != null ? unaryOperation_.toString() : "") + getStringPresentation() + '(' + result1 + ',' + result2 + ')';
    }
}
