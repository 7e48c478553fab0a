/*
 * Shared stateless addition operator at LOW_PRIORITY, the same level as subtraction.
 */
package com.zalrizo.util.expr.math.operations;

public class PlusBinaryOperation implements IBinaryMathOperation {
  public static final PlusBinaryOperation VALUE = new PlusBinaryOperation();
  public static final String STRING_PRESENTATION = "+";

  public int getPriority() {
    return LOW_PRIORITY;
  }

  public String toString() {
    return STRING_PRESENTATION;
  }

  /**
   * Plain double sum; overflow gives Infinity, and a NaN operand gives NaN.
   */
  public double perform(double leftArgument, double rightArgument) {
    return leftArgument+rightArgument;
  }
}
