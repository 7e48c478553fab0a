/*
 * Tracks the smallest value in a group under DefaultComparator while values are added and removed.
 * A counter map records each value present, so when the removed value was the minimum the code can
 * rescan the remaining keys. Additions only compare against the stored minimum. Value instances
 * are stored as clones rather than as the caller's object.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.DefaultComparator;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.util.value.Value;

public class MinOfFunction extends AbstractFunction implements IFunctionWithState
{
  public final static String NAME = "Min of";
  public static final String ALIAS_PREFIX = "Min";

  private static DefaultComparator comparator = new DefaultComparator();

  private Object minValue = null;
  private ObjectCounterMap valueCounts = new ObjectCounterMap();

  public MinOfFunction()
  {
    super(NAME, ALIAS_PREFIX);
  }

  public Object calculateValue(Object current, Object previous, Object next, int transition, IFunctionDataProvider dataProvider)
  {
    // The rescan runs only when modify reports 1 for previous and previous equals the stored
    // minimum; e.g. with 3, 1 and 5 present, removing 1 rescans {3, 5} and settles on 3, and an
    // empty map resets it to null.
    if(((transition == 1) || (transition == 2)) &&
       (valueCounts.modify(previous, -1) == 1) &&
       isSameValue(previous, minValue))
    {
      if(valueCounts.size() > 0)
      {
        Object[] array;

        array = valueCounts.keyArray();
        minValue = copyValue(array[0]);
        for(int i = 1; i < array.length; i++)
        {
          if(isLess(array[i], minValue))
            minValue = copyValue(array[i]);
        }
      }
      else
        minValue = null;
    }

    if((transition == 0) || (transition == 2))
    {
      valueCounts.modify(next, 1);

      if((minValue == null) || isLess(next, minValue))
        minValue = copyValue(next);
    }

    return minValue;
  }

  public Object clone()
  {
    MinOfFunction clone = (MinOfFunction)super.clone();

    clone.minValue = null;
    clone.valueCounts = new ObjectCounterMap();

    return clone;
  }

  /**
   * Only a compare result of exactly -1 counts as less.
   */
  private boolean isLess(Object o1, Object o2)
  {
    return comparator.compare(o1, o2) == -1;
  }

  private static final boolean isSameValue(Object o1, Object o2)
  {
    return (o1 == o2) || ((o1 != null) && o1.equals(o2));
  }

  private static final Object copyValue(Object source)
  {
    return (source instanceof Value) ? ((Value)source).clone() : source;
  }
}
