/*
 * Sums values like SumOfFunction while counting how many values now in the group convert to NaN;
 * while that count is above zero, or the group is empty, the result is NaN instead of the sum.
 */
package com.zalrizo.view.table.pivot.function;

public class AoNSumOfFunction extends SumOfFunction
{
  public static final String NAME = "AoN Sum of";

  protected int nullValuesCount_ = 0;

  public AoNSumOfFunction()
  {
    this(NAME, null);
  }

  public AoNSumOfFunction(String name, String defaultAliasPrefix)
  {
    super(name, defaultAliasPrefix);
  }

  public Object calculateValue(Object current, Object previous, Object next, int transition, IFunctionDataProvider dataProvider)
  {
    // Transitions 1 and 2 take previous out and 0 and 2 put next in, and the count is brought up
    // to date before the parent runs.
    if((transition == 1) || (transition == 2))
    {
      if(Double.isNaN(convertToDouble(previous, false)))
        nullValuesCount_--;
    }

    if((transition == 0) || (transition == 2))
    {
      if(Double.isNaN(convertToDouble(next, false)))
        nullValuesCount_++;
    }

    return super.calculateValue(current, previous, next, transition, dataProvider);
  }

  protected Object createResultValue(Object current, Object previous, int transition)
  {
    return convertFromDouble((nullValuesCount_ > 0) || (elementCount_ == 0) ? Double.NaN : lastSum_, (transition == 1) ? current : previous);
  }

  public Object clone()
  {
    AoNSumOfFunction result;

    result = (AoNSumOfFunction)super.clone();
    // A clone starts with no unconvertible values counted.
    result.nullValuesCount_ = 0;

    return result;
  }
}
