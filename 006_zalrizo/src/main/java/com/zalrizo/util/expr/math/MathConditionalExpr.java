package com.zalrizo.util.expr.math;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.bool.IEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

import java.util.HashSet;
import java.util.Set;

/**
 * Conditional expression in the form "conditionExpr ? expr1 : expr2"
 *
 */
public class MathConditionalExpr implements IMathExprElement, IMathEvaluatable {
    // MEMBERS
    /**
     * Condition for conditional expression
     */
    private IEvaluatable condition_ = null;
    /**
     * Expression evaluated if condition is true
     */
    private IMathEvaluatable ifTrueExpression_ = null;
    /**
     * Expression evaluated if condition is false
     */
    private IMathEvaluatable ifFalseExpression_ = null;

    /**
     * Creates new expression with given condition and two expressions: one
     * evaluated if condition is true and one if condition is false
     */
    public MathConditionalExpr(IEvaluatable condition, IMathEvaluatable ifTrueExpression, IMathEvaluatable ifFalseExpression) {
        // No part is checked for null here. Every other method dereferences all three parts, so a
        // null part fails later with a NullPointerException.
        condition_ = condition;
        ifFalseExpression_ = ifFalseExpression;
        ifTrueExpression_ = ifTrueExpression;
    }

    /**
     * Evaluates an expression with given field values (implementation of IValueProvider).
     * @param valueProvider Provider of the field values.
     * If provider does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @param numbersConverter Converter that converts Object to double value and vice versa. It can be null if we want to
     * use default conversion (the same as used when cast Object to double explicitly)
     * @return Some number - result of expression evaluation
     */
    public double evaluate(IValueProvider valueProvider, INumberConverter numbersConverter) throws ExprException {
        // Only the branch chosen by the condition is evaluated, so fields used only by the other
        // branch are never read.
        return (condition_.evaluate(valueProvider) ?
            ifTrueExpression_.evaluate(valueProvider, numbersConverter) :
            ifFalseExpression_.evaluate(valueProvider, numbersConverter));
    }

    /**
     * Evaluates an expression with given field values (implementation of IValueFiller).
     * @param valueFiller Filler of the field values.
     * If filler does not contain value for any field of the expression this value is treated as NaN for calculations.
     * @return Some number - result of expression evaluation
     */
    public double evaluate(IValueFiller valueFiller) throws ExprException {
        return (condition_.evaluate(valueFiller) ?
            ifTrueExpression_.evaluate(valueFiller) :
            ifFalseExpression_.evaluate(valueFiller));
    }

    /**
     * Conditional expressions does not have unary operation
     */
    public IUnaryOperation getUnaryOperation() {
        return null;
    }

    /**
     * Adding to the set removes duplicates across the three parts. The returned arrays follow
     * HashSet iteration order, not the order in the expression.
     */
    private static void addNamesToSet(Set set, String[] fieldNames) {
        for (int i = 0; i < fieldNames.length; i++) {
            set.add(fieldNames[i]);
        }
    }
    /**
     * Returns array of field names if this expression
     */
    public String[] getFieldNames() {
        // Union of the names from the condition and both branches; each name appears once.
        Set set = new HashSet(3);
        addNamesToSet(set, condition_.getFieldNames());
        addNamesToSet(set, ifTrueExpression_.getFieldNames());
        addNamesToSet(set, ifFalseExpression_.getFieldNames());
        return (String[])set.toArray(new String[set.size()]);
    }

    /**
     * Returns array of function names if this expression
     */
    public String[] getFunctionNames() {
        Set set = new HashSet(3);
        addNamesToSet(set, condition_.getFunctionNames());
        addNamesToSet(set, ifTrueExpression_.getFunctionNames());
        addNamesToSet(set, ifFalseExpression_.getFunctionNames());
        return (String[])set.toArray(new String[set.size()]);
    }
    /**
     * Checks if this expression depends in any way on this value
     */
    public boolean doesContainField(String fieldName) {
        // The condition is checked first, then the true branch. Evaluation stops at the first part
        // that contains the field.
        return condition_.doesContainField(fieldName) || ifTrueExpression_.doesContainField(fieldName) ||
            ifFalseExpression_.doesContainField(fieldName);
    }

    /**
     * @see com.zalrizo.util.expr.IExpression#toString(IValueProvider)
     */
    public String toString(IValueProvider provider) {
        return toStringImpl(provider, false);
    }


    /**
     * @see com.zalrizo.util.expr.IExpression#toString(com.zalrizo.util.IValueFiller)
     */
    public String toString(IValueFiller fieldValuesFiller) {
        return toStringImpl(fieldValuesFiller, false);
    }

    /**
     * String representation with values unsubstituted.
     */
    public String toString()
    {
        return toStringImpl(null, false);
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
     * The whole expression is wrapped in parentheses, e.g. "(c ? a : b)", so it stays grouped when
     * nested inside other text.
     */
    protected String toStringImpl(Object values, boolean sql)
    {
        StringBuffer buf = new StringBuffer("(");
        buf.append(getExprWithValues(condition_, values, sql));
        buf.append(" ? ");
        buf.append(getExprWithValues(ifTrueExpression_, values, sql));
        buf.append(" : ");
        buf.append(getExprWithValues(ifFalseExpression_, values, sql));
        buf.append(")");
        return buf.toString();
    }

    private String getExprWithValues(IExpression expr, Object values, boolean sql)
    {
        // A filler is tested before a provider, so an object that implements both is rendered as a
        // filler. The sql flag only applies when no values object matches.
        if (values instanceof IValueFiller)
            return expr.toString((IValueFiller)values);
        else if (values instanceof IValueProvider)
            return expr.toString((IValueProvider)values);
        else
            return expr.toString(sql);
    }

   public Object clone() throws CloneNotSupportedException
    {
        // Deep copy: each part is cloned, so changing the copy's parts leaves the original
        // unchanged.
        MathConditionalExpr result = (MathConditionalExpr) super.clone();

        result.condition_ = (IEvaluatable)condition_.clone();
        result.ifFalseExpression_ = (IMathEvaluatable) ifFalseExpression_.clone();
        result.ifTrueExpression_ = (IMathEvaluatable) ifTrueExpression_.clone();

        return result;
    }
}
