/*
 * Keeps a running count of accepted values as they enter and leave a group. isValueAcceptable is
 * the hook subclasses override to skip values; this base accepts every value, null included.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.value.Value;

public class CountOfFunction extends AbstractFunction implements IFunctionWithState
{
  public final static String NAME = "Count of";
  public static final String ALIAS_PREFIX = "Cnt";

  /**
   * Per-instance state; FunctionRegistry.getFunction hands out clones, so each caller starts from
   * its own zero.
   */
  private int count = 0;

  public CountOfFunction()
  {
    this(NAME, ALIAS_PREFIX);
  }

  public CountOfFunction(String name)
  {
    super(name);
  }

  public CountOfFunction(String name, String defaultAliasPrefix)
  {
    super(name, defaultAliasPrefix);
  }

  public Object calculateValue(Object current, Object previous, Object next,
                               int transition, IFunctionDataProvider dataProvider)
  {
    Object result;

    if(transition == 1 || transition == 2)
    {
      if(isValueAcceptable(previous))
        count--;
    }

    if(transition == 0 || transition == 2)
    {
      if(isValueAcceptable(next))
        count++;
    }

    // The result type follows next: a Value next gives an integer Value, and anything else, null
    // included, gives an Integer.
    if(next instanceof Value)
    {
      result = new Value(Value.typeInteger);
      ((Value)result).setValue(count);
    }
    else
      result = new Integer(count);

    return result;
  }

  public Object clone()
  {
    CountOfFunction clone = (CountOfFunction)super.clone();

    clone.count = 0;

    return clone;
  }

  protected boolean isValueAcceptable(Object value)
  {
    return true;
  }
}
