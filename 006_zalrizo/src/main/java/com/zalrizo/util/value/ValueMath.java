package com.zalrizo.util.value;

public class ValueMath
{
  /**
   * Each overload computes value minus the first amount plus the second and writes the result
   * back, so 10 - 3 + 5 gives 12. This overload treats a null Value as 0.0. The int and long forms
   * do the arithmetic in their own type.
   */
  public static final void adjustValue(Value value, Value valueToSubtract, Value valueToAdd)
  {
    value.setValue(
        value.doubleValue() -
        ((null != valueToSubtract) ? valueToSubtract.doubleValue() : 0.0) +
        ((null != valueToAdd) ? valueToAdd.doubleValue() : 0.0));
  }

  public static final void adjustValue(Value value, int valueToSubtract, int valueToAdd)
  {
    value.setValue(value.intValue() - valueToSubtract + valueToAdd);
  }

  public static final void adjustValue(Value value, long valueToSubtract, long valueToAdd)
  {
    value.setValue(value.longValue() - valueToSubtract + valueToAdd);
  }

  public static final void adjustValue(Value value, double valueToSubtract, double valueToAdd)
  {
    value.setValue(value.doubleValue() - valueToSubtract + valueToAdd);
  }
}
