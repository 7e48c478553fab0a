/*
 * Contract for two-argument operators; the shown operators use LOW for additive, MIDDLE for
 * multiplicative and HIGH for power.
 */
package com.zalrizo.util.expr.math.operations;

public interface IBinaryMathOperation {
  int LOW_PRIORITY = 0;
  int MIDDLE_PRIORITY = 1;
  int HIGH_PRIORITY = 2;


  double perform(double leftArgument, double rightArgument);
  int getPriority();
  String toString();
}
