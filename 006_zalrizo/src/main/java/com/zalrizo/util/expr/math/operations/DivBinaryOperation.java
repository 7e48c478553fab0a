/*
 * Shared stateless division operator at MIDDLE_PRIORITY, the same level as multiplication and
 * modulo.
 */
package com.zalrizo.util.expr.math.operations;

public class DivBinaryOperation implements IBinaryMathOperation {
  public static final DivBinaryOperation VALUE = new DivBinaryOperation();
  public static final String STRING_PRESENTATION = "/";

  public int getPriority() {
    return MIDDLE_PRIORITY;
  }

  public String toString() {
    return STRING_PRESENTATION;
  }

  /**
   * Double division never throws: 1/0 gives Infinity and 0/0 gives NaN.
   */
  public double perform(double leftArgument, double rightArgument) {
    return leftArgument/rightArgument;
  }
}
