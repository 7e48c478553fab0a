package com.zalrizo.util.expr.bool;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IBoundedInText;
import com.zalrizo.util.expr.IExpression;

/**
 * Interface for all classes which may be evaluated (e.g.
 * {@link com.zalrizo.util.expr.bool.BoolExpr} and
 * {@link com.zalrizo.util.expr.bool.BooleanValue}). Also it is able to hold
 * the reference to its parent which has to be less significant than current
 * element.
 * 
 * 
 */
public interface IEvaluatable extends IExpression, IBoundedInText {
    /**
     * Evaluates the expression with values from given
     * {@link IValueProvider}.
     * 
     * @return result of the evaluation.
     * @param valueProvider
     *            IValueProvider which should provide values for all fields
     *            by their tags.
     * @throws ExprException
     *             if some error occured during evaluation.
     */
    boolean evaluate(IValueProvider valueProvider) throws ExprException;

    /**
     * Evaluates the expression with values which will be filled into given
     * {@link IValueFiller} .
     * 
     * @return result of the evaluation.
     * @param valueFiller
     *            IValueFiller wich will be filled by all necessary values
     *            from external source.
     * @throws ExprException
     *             if some error occured during evaluation.
     */
    boolean evaluate(IValueFiller valueFiller) throws ExprException;

    /**
     * Sets/resets the flag that this expression has "NOT" operation among it's
     * constituents.
     */
    void setHasNotOperation(boolean flag);

    /**
     * Checks if there is a "NOT" operation among constituents
     * 
     * @return true if this element or any of its members has a "NOT" operation.
     */
    boolean getHasNotOperation();

    /**
     * Return a parent IEvaluatable . This method returns null if this object
     * does not have a parent.
     */
    BoolExpr getParent();

    /**
     * Sets a parent IEvaluatable for this object.
     */
    void setParent(BoolExpr parent);

    /**
     * Checks if the expression does contain in it's operation element field
     * with the given name.
     * 
     * @param fieldName name of the field to check presence of.
     * @return true if this bool expression does contain clause for the given
     *         field.
     */
    boolean doesContainFieldAsLeftArgument(String fieldName);
}
