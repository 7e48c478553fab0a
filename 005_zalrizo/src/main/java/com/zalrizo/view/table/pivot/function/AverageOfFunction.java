/*
 * Turns SumOfFunction's running sum and element count into their mean, giving NaN for an empty
 * group. It widens the accepted types with the codes in DATE_TIME_TYPES, which
 * AoNAverageOfFunction also reuses.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

public class AverageOfFunction extends SumOfFunction
{
  public static final String NAME = "Average of";
  public static final String ALIAS_PREFIX = "Avg";

  static final int[] DATE_TIME_TYPES =
  {
    6,
    7,
    8,
    19,
    20,
    21,
    22
  };

  public AverageOfFunction()
  {
    super(NAME, ALIAS_PREFIX);
  }

  public int[] getSupportedTypes()
  {
    return UtilityFunctions.uniteArrays(
      super.getSupportedTypes(),
      DATE_TIME_TYPES);
  }

  protected Object createResultValue(Object current, Object previous, int transition)
  {
    // The template is current on transition 1 and previous otherwise; e.g. a sum of 9 over 2
    // elements yields 4.5.
    return convertFromDouble((elementCount_ > 0) ? lastSum_ / elementCount_ : Double.NaN, (transition == 1) ? current : previous);
  }

  protected int getTypeToConvertFromDouble(Object template)
  {
    int result;

    if(template instanceof Value)
    {
      result = ((Value)template).type();
      // Value templates of code 1 or 10 are converted with code 2; all others keep the parent's
      // choice.
      if((result == 1) || (result == 10))
        result = 2;
      else
        result = super.getTypeToConvertFromDouble(template);
    }
    else
      result = super.getTypeToConvertFromDouble(template);

    return result;
  }
}
