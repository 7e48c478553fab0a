package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

import java.util.HashSet;
import java.util.Set;

/**
 * Class that has some implementation of functions with one argument.
 *
 */
public abstract class AbstractFunction implements IFunction
{
    /**
     * Protected so subclasses can read the argument. Within this class the unary operation is read
     * only by getUnaryOperation and toStringImpl.
     */
    protected IMathEvaluatable argumentEvaluatable_;
    protected IUnaryOperation unaryOperation_;

    protected AbstractFunction(IMathEvaluatable argumentEvaluatable, IUnaryOperation operation)
    {
        argumentEvaluatable_ = argumentEvaluatable;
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
        // The argument's value, NaN included, goes straight to getResult; each subclass decides
        // how NaN is handled.
        return getResult(argumentEvaluatable_.evaluate(valueProvider, numbersConverter));
    }

    /**
     * Evaluates a function with given field values (implementation of IValueFiller).
     * @param valueFiller Filler of the field values.
     * If filler does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @return Some number - result of function evaluation
     */
    public double evaluate(IValueFiller valueFiller) throws ExprException
    {
        return getResult(argumentEvaluatable_.evaluate(valueFiller));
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
        return argumentEvaluatable_.doesContainField(fieldName);
    }

    /**
     * Returns array of field names if this expression
     */
    public String[] getFieldNames()
    {
        return argumentEvaluatable_.getFieldNames();
    }

    /**
     * Returns array of function names if this expression
     */
    public String[] getFunctionNames()
    {
        String [] funcNames = argumentEvaluatable_.getFunctionNames();
        int count = funcNames.length;
        // The set removes duplicate names and then adds this function's own name, so nested uses
        // of the same function appear once. The capacity count+1 leaves room for that name.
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

    protected abstract double getResult(double value);

    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies the unary operation reference, so the copy shares it; only the
        // argument is cloned deeply below.
        AbstractFunction result = (AbstractFunction)super.clone();

        result.argumentEvaluatable_ = (IMathEvaluatable) argumentEvaluatable_.clone();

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
     * String representation with chars used in SQL (e.g. %) unreplaced to non-SQL equivalents.
     * @param sql Whether to use SQL specific chars.
     */
    public String toString(boolean sql)
    {
        return toStringImpl(null, sql);
    }

    /**
     * @see com.zalrizo.util.expr.IExpression#toString(com.zalrizo.util.IValueFiller)
     */
    public String toString(IValueFiller fieldValuesFiller)
    {
        return toStringImpl(fieldValuesFiller, false);
    }

    protected String toStringImpl(Object values, boolean sql)
    {
        String result = "";
        // A null argument prints as "null". A values object that is neither filler nor provider
        // leaves the argument text empty. The sql flag is used only when values is null.
        if (argumentEvaluatable_ == null)
            result = String.valueOf(argumentEvaluatable_);
        else if (values == null)
            result =  argumentEvaluatable_.toString(sql);
        else if (values instanceof IValueFiller)
            result = argumentEvaluatable_.toString((IValueFiller)values);
        else if (values instanceof IValueProvider)
            result = argumentEvaluatable_.toString((IValueProvider)values);

        // For name "ABS" and argument "x" the text is "ABS(x)", prefixed by any unary operation
        // text.
        return (unaryOperation_ != null ? unaryOperation_.toString() : "") + getStringPresentation() + '(' + result + ')';
    }

}
