package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * The 'max' function implementation.
 */
public class MaxFunction extends AbstractBinaryFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "MAX";

  /**
   * Constructs the function for the first and
   * second arguments.
   * 
   * @param arg1 the first argument
   * @param arg2 the second argument
   * @param operation the operation
   */
  public MaxFunction(IMathEvaluatable arg1, IMathEvaluatable arg2, IUnaryOperation operation)
  {
    super(arg1, arg2, operation);
  }

  /**
   * Performs the calculation of the result based on 
   * the two arguments.
   * 
   * @param argument1 the argument1's value
   * @param argument2 the argument2's value 
   */
  protected double getResult(double argument1, double argument2)
  {
    // Math.max returns NaN if either argument is NaN, and treats -0.0 as less than 0.0; e.g.
    // MAX(3, 7) gives 7 and MAX(-0.0, 0.0) gives 0.0.
    return Math.max(argument1, argument2);
  }

  /**
   * Get the string presentation of the operation
   * without its arguments. 
   * 
   * @return the string presentation of the operation.
   * Does not return null.
   */
  public String getStringPresentation()
  {
    return STRING_PRESENTATION;
  }

}
