/*
 * A field reference for math expressions that pairs the identifier handling it inherits with an
 * optional unary operation.
 */
package com.zalrizo.util.expr.math;

import com.zalrizo.util.expr.bool.arguments.DefaultFieldFromMetaData;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

public class MathExprField extends DefaultFieldFromMetaData implements IMathExprField {
    IUnaryOperation operation_;
    public MathExprField(Object id) {
        super(id);
    }

    public MathExprField(Integer tag) {
        super(tag);
    }

    public MathExprField(Object id, Integer tag) {
        super(id, tag);
    }

    /**
     * Returns unary operation
     */
    public IUnaryOperation getUnaryOperation() {
        return operation_;
    }

    public void setUnaryOperation(IUnaryOperation operation) {
        operation_ = operation;
    }

    public String toString()
    {
        // Prints the operation's text, if one is set, before the identifier; a null identifier
        // would throw here.
        return (getUnaryOperation() != null ? getUnaryOperation().toString() : "") + getIdentifier().toString();
    }

}
