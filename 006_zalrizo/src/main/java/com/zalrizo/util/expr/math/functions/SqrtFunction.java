package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * The 'square root' function implementation.
 */
public class SqrtFunction extends AbstractFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "SQRT";

  /**
   * Constructs the function for the argument.
   * 
   * @param argumentEvaluatable the argument evaluatable.
   * @param operation the operation
   */
  public SqrtFunction(IMathEvaluatable argumentEvaluatable, IUnaryOperation operation)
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
    // A negative or NaN argument gives NaN, e.g. SQRT(-4). SQRT(9) gives 3, -0.0 gives -0.0, and
    // positive infinity stays infinite.
    return Math.sqrt(argument);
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
