/*
 * Averages values like AverageOfFunction, but on top of AoNSumOfFunction's tracking of
 * unconvertible values. The result is NaN whenever any value in the group fails to convert to a
 * number. It also accepts the date and time codes that AverageOfFunction adds.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

public class AoNAverageOfFunction extends AoNSumOfFunction
{
  public static final String NAME = "AoN Average of";
  public static final String ALIAS_PREFIX = "Avg";

  public AoNAverageOfFunction()
  {
    super(NAME, ALIAS_PREFIX);
  }

  public int[] getSupportedTypes()
  {
    return UtilityFunctions.uniteArrays(
      super.getSupportedTypes(),
      AverageOfFunction.DATE_TIME_TYPES);
  }

  protected Object createResultValue(Object current, Object previous, int transition)
  {
    Object result;
    double average;

    // Example: a sum of 10 over 4 elements gives 2.5, but one unconvertible value among them gives
    // NaN.
    if((nullValuesCount_ > 0) || (elementCount_ == 0))
      average = Double.NaN;
    else
      average = lastSum_ / elementCount_;

    result = convertFromDouble(average, (transition == 1) ? current : previous);

    return result;
  }

  protected int getTypeToConvertFromDouble(Object template)
  {
    int result;

    if(template instanceof Value)
    {
      result = ((Value)template).type();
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
