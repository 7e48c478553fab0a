package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * The 'min' function implementation.
 */
public class MinFunction extends AbstractBinaryFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "MIN";

  /**
   * Constructs the function for the first and
   * second arguments.
   * 
   * @param arg1 the first argument
   * @param arg2 the second argument
   * @param operation the operation
   */
  public MinFunction(IMathEvaluatable arg1, IMathEvaluatable arg2, IUnaryOperation operation)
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
    // Math.min returns NaN if either argument is NaN, and treats -0.0 as less than 0.0; e.g.
    // MIN(3, 7) gives 3 and MIN(-0.0, 0.0) gives -0.0.
    return Math.min(argument1, argument2);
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
