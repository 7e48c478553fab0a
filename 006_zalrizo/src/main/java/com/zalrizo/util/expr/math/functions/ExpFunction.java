package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * The 'exponent' function implementation.
 */
public class ExpFunction extends AbstractFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "EXP";

  /**
   * Constructs the function for the argument.
   * 
   * @param argumentEvaluatable the argument evaluatable.
   * @param operation the operation
   */
  public ExpFunction(IMathEvaluatable argumentEvaluatable, IUnaryOperation operation)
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
    // Math.exp(1) is about 2.718. Arguments above about 709.78 overflow to positive infinity, and
    // very negative ones underflow to 0. NaN gives NaN.
    return Math.exp(argument);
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
