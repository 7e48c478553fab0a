/*
 * Shared stateless instance that negates its argument; it uses the same "-" symbol as
 * MinusBinaryOperation.
 */
package com.zalrizo.util.expr.math.operations;

public class MinusUnaryOperation implements IUnaryOperation {
  public static final MinusUnaryOperation VALUE = new MinusUnaryOperation();
  public static final String STRING_PRESENTATION = "-";

  public String toString() {
    return STRING_PRESENTATION;
  }

  /**
   * Negation flips the sign of zero as well, so 0.0 becomes -0.0.
   */
  public double perform(double argument) {
    return -argument;
  }
}
