/*
 * Shared stateless exponent operator, written "^", and the only one here at HIGH_PRIORITY.
 */
package com.zalrizo.util.expr.math.operations;

public class PowerBinaryOperation implements IBinaryMathOperation {
  public static final PowerBinaryOperation VALUE = new PowerBinaryOperation();
  public static final String STRING_PRESENTATION = "^";

  public int getPriority() {
    return HIGH_PRIORITY;
  }

  public String toString() {
    return STRING_PRESENTATION;
  }

  /**
   * Delegates to Math.pow, so 2^0.5 is about 1.414 and (-8)^(1/3.0) is NaN.
   */
  public double perform(double leftArgument, double rightArgument) {
    return Math.pow(leftArgument, rightArgument);
  }
}
