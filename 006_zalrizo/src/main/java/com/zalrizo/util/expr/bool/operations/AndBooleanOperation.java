/*
 * Logical AND operation, with a shared instance in VALUE and the text "AND" used for printing.
 */
package com.zalrizo.util.expr.bool.operations;

/**
 *         An operator that checks if both operands are true.
 * 
 */
public class AndBooleanOperation extends OperationInText {

    public final static AndBooleanOperation VALUE = new AndBooleanOperation();

    public final static String STRING_PRESENTATION = "AND";

    /** 
     * @see com.zalrizo.util.expr.bool.operations.IBooleanOperation#performOnArguments(boolean, boolean)
     */
    public boolean performOnArguments(boolean leftArgument, boolean rightArgument) {
        return ((leftArgument) && (rightArgument));
    }

    /** 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return STRING_PRESENTATION;
    }

    /**
     * @see com.zalrizo.util.expr.bool.operations.IBooleanOperation#shouldEvalRightArgument(boolean)
     */
    public boolean shouldEvalRightArgument(boolean leftArgument) {
        // A false left side already decides AND as false, so the right side needs evaluating only
        // when the left is true.
        return leftArgument;
    }
}
