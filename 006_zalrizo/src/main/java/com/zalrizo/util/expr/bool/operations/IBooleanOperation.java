package com.zalrizo.util.expr.bool.operations;

import com.zalrizo.util.expr.IBoundedInText;

/**
 * Interface for boolean operations on arguments (e.g. AND, OR operations)
 * 
 * 
 */
public interface IBooleanOperation extends IBoundedInText {

    /**
     * Executes defined operation on given arguments.
     * 
     * @param leftArgument first argument of operation.<br>
     * @param rightArgument second argument of operation.<br>
     * @return result of execution.
     */
    boolean performOnArguments(boolean leftArgument, boolean rightArgument);

    /**
     * Checks if the operation must be performed depending on the left argument.
     * For example if the left argument is true and operation to be performed is
     * OR, than right argument should not be evaluated. And if the operation to
     * be performed is AND, the right argument shall be evaluated
     * 
     * @param leftArgument left argument. Depending on the left argument some
     *            performing of the right argument might be need not to be
     *            performed.
     * @return true if performing of the right argument is must, false if for
     *         defined <code>leftArgument</code> the right one can be skipped
     *         (NOT evaluated).
     */
    boolean shouldEvalRightArgument(boolean leftArgument);

    /**
     * Returns string representation of this boolean operation.
     * 
     * @return the string like "AND"
     */
    String toString();
}
