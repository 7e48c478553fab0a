/*
 * Shared stateless subtraction operator at LOW_PRIORITY, the same level as addition.
 */
package com.zalrizo.util.expr.math.operations;

public class MinusBinaryOperation implements IBinaryMathOperation {
  public static final MinusBinaryOperation VALUE = new MinusBinaryOperation();
  public static final String STRING_PRESENTATION = "-";

  public int getPriority() {
    return LOW_PRIORITY;
  }

  public String toString() {
    return STRING_PRESENTATION;
  }

  /**
   * The "-" symbol is also used by MinusUnaryOperation, which takes one argument and has no
   * priority.
   */
  public double perform(double leftArgument, double rightArgument) {
    return leftArgument-rightArgument;
  }
}
