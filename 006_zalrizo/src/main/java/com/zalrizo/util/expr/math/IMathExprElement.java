/*
 * Lets expression parts expose an optional unary operation, or null.
 */
package com.zalrizo.util.expr.math;

import com.zalrizo.util.expr.math.operations.IUnaryOperation;

public interface IMathExprElement {
    /**
     * Returns unary operation
     */
    IUnaryOperation getUnaryOperation();
}
