/*
 * Shared stateless multiplication operator at MIDDLE_PRIORITY, written "*".
 */
package com.zalrizo.util.expr.math.operations;

public class MultBinaryOperation implements IBinaryMathOperation {
  public static final MultBinaryOperation VALUE = new MultBinaryOperation();
  public static final String STRING_PRESENTATION = "*";

  public int getPriority() {
    return MIDDLE_PRIORITY;
  }

  public String toString() {
    return STRING_PRESENTATION;
  }

  /**
   * Plain double product; overflow gives Infinity rather than an exception.
   */
  public double perform(double leftArgument, double rightArgument) {
    return leftArgument*rightArgument;
  }
}
