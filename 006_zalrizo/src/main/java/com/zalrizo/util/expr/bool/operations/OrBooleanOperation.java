package com.zalrizo.util.expr.bool.operations;

/**
 *         An operator that checks if at least one operand is true.
 * 
 */

public class OrBooleanOperation extends OperationInText {
    /**
     * A shared singleton, so bounds set through setBounds() on it are seen by every user of VALUE.
     */
    public final static OrBooleanOperation VALUE = new OrBooleanOperation();

    public final static String STRING_PRESENTATION = "OR";

    /** 
     * @see com.zalrizo.util.expr.bool.operations.IBooleanOperation#performOnArguments(boolean, boolean)
     */
    public boolean performOnArguments(boolean leftArgument, boolean rightArgument) {
        return ((leftArgument) || (rightArgument));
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
        // The right side is needed only when the left is false; a true left already decides the
        // result.
        return !leftArgument;
    }
}
