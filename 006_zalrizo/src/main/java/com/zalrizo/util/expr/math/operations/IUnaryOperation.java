/*
 * Single-argument operation on a double, such as negation in MinusUnaryOperation.
 */
package com.zalrizo.util.expr.math.operations;

public interface IUnaryOperation {
  double perform(double argument);
}
