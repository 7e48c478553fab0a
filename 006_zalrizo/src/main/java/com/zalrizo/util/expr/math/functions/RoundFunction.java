package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

/**
 * The 'round()' function that rounds the 
 * first number to the precision given as
 * the second argument.
 */
public class RoundFunction extends AbstractBinaryFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "ROUND";

  /**
   * Constructs the function for the first and
   * second arguments.
   * 
   * @param arg1 the first argument
   * @param arg2 the second argument
   * @param operation the operation
   */
  public RoundFunction(IMathEvaluatable arg1, IMathEvaluatable arg2, IUnaryOperation operation)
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
    // The precision is cast to int, which truncates toward zero: 2.9 becomes 2 and -1.7 becomes
    // -1. NaN becomes 0, and values beyond the int range clamp to Integer.MIN_VALUE or
    // Integer.MAX_VALUE.
    return UtilityFunctions.roundToPrecision(argument1, (int)argument2);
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
