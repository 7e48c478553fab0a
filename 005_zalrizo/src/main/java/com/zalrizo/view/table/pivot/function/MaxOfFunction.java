/*
 * Tracks the largest value in a group under DefaultComparator while values are added and removed.
 * A counter map records each value present, so when the removed value was the maximum the code can
 * rescan the remaining keys. Additions only compare against the stored maximum. Value instances
 * are stored as clones rather than as the caller's object.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.DefaultComparator;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.util.value.Value;

public class MaxOfFunction extends AbstractFunction implements IFunctionWithState
{
  public final static String NAME = "Max of";
  public static final String ALIAS_PREFIX = "Max";

  private static DefaultComparator comparator = new DefaultComparator();

  private Object maxValue = null;
  private ObjectCounterMap valueCounts = new ObjectCounterMap();

  public MaxOfFunction()
  {
    super(NAME, ALIAS_PREFIX);
  }

  public Object calculateValue(Object current, Object previous, Object next, int transition, IFunctionDataProvider dataProvider)
  {
    // The rescan runs only when modify reports 1 for previous and previous equals the stored
    // maximum; e.g. with 3, 7 and 5 present, removing 7 rescans {3, 5} and settles on 5, and an
    // empty map resets it to null.
    if(((transition == 1) || (transition == 2)) &&
       (valueCounts.modify(previous, -1) == 1) &&
       isSameValue(previous, maxValue))
    {
      if(valueCounts.size() > 0)
      {
        Object[] array;

        array = valueCounts.keyArray();
        maxValue = copyValue(array[0]);
        for(int i = 1; i < array.length; i++)
        {
          if(isLess(maxValue, array[i]))
            maxValue = copyValue(array[i]);
        }
      }
      else
        maxValue = null;
    }

    if((transition == 0) || (transition == 2))
    {
      valueCounts.modify(next, 1);

      if((maxValue == null) || isLess(maxValue, next))
        maxValue = copyValue(next);
    }

    return maxValue;
  }

  public Object clone()
  {
    MaxOfFunction clone = (MaxOfFunction)super.clone();

    clone.maxValue = null;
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
