/*
 * Counts distinct accepted values by raising and lowering a per-value counter as values enter and
 * leave, and returns the number of keys in that map. isValueAcceptable lets subclasses keep values
 * out of the map.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.util.value.Value;

public class CountUniqueOfFunction extends AbstractFunction implements IFunctionWithState
{
  public final static String NAME = "Count Unique of";
  public static final String ALIAS_PREFIX = "Cnt";

  /**
   * A count per value rather than a set, so a value added twice and removed once is still held.
   */
  private ObjectCounterMap uniqueValueCounts = new ObjectCounterMap();

  public CountUniqueOfFunction()
  {
    this(NAME, ALIAS_PREFIX);
  }

  public CountUniqueOfFunction(String name, String defaultAliasPrefix)
  {
    super(name, defaultAliasPrefix);
  }

  public Object calculateValue(Object current, Object previous, Object next,
                               int transition, IFunctionDataProvider dataProvider)
  {
    if((transition == 1) || (transition == 2))
    {
      if(isValueAcceptable(previous))
        uniqueValueCounts.modify(previous, -1);
    }

    if((transition == 0) || (transition == 2))
    {
      if(isValueAcceptable(next))
        uniqueValueCounts.modify(next, +1);
    }

    Object result;
    if(next instanceof Value)
    {
      result = new Value(Value.typeInteger);
      ((Value)result).setValue(uniqueValueCounts.size());
    }
    else
      result = new Integer(uniqueValueCounts.size());

    return result;
  }

  public Object clone()
  {
    CountUniqueOfFunction clone = (CountUniqueOfFunction)super.clone();

    // The clone gets its own empty map, since the shallow super.clone() would otherwise share this
    // one with the registered instance.
    clone.uniqueValueCounts = new ObjectCounterMap();

    return clone;
  }

  protected boolean isValueAcceptable(Object value)
  {
    return true;
  }
}
