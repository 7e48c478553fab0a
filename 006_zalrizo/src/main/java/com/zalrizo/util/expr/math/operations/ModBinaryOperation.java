/*
 * Shared stateless remainder operator at MIDDLE_PRIORITY.
 */
package com.zalrizo.util.expr.math.operations;

public class ModBinaryOperation implements IBinaryMathOperation {
  public static final ModBinaryOperation VALUE = new ModBinaryOperation();
  public static final String STRING_PRESENTATION = "%";

  public int getPriority() {
    return MIDDLE_PRIORITY;
  }

  public String toString() {
    return STRING_PRESENTATION;
  }

  /**
   * Java's double remainder keeps the dividend's sign, so -7 % 3 is -1, and x % 0 is NaN.
   */
  public double perform(double leftArgument, double rightArgument) {
    return leftArgument%rightArgument;
  }
}
