package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * The 'sine' function implementation.
 */
public class SinFunction extends AbstractFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "SIN";

  /**
   * Constructs the function for the argument.
   * 
   * @param argumentEvaluatable the argument evaluatable.
   * @param operation the operation
   */
  public SinFunction(IMathEvaluatable argumentEvaluatable, IUnaryOperation operation)
  {
    // The argument is evaluated before getResult is called with its value.
    super(argumentEvaluatable, operation);
  }

  /**
   * Calculates the result of this function.
   * It is called by <code>evaluate()</code> after the argument 
   * has been evaluated.
   * 
   * @param argument the argument value
   * 
   * @return the result of this function.
   */
  protected double getResult(double argument)
  {
    // The argument is in radians, as Math.sin requires; e.g. 0 gives 0 and pi/2 gives 1. NaN or
    // infinite arguments give NaN.
    return Math.sin(argument);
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
