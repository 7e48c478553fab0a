/*
 * Counts only values that are non-null, not a null Value, and have a non-empty toString(); the
 * counting itself comes from CountOfFunction.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.value.Value;

public class CountNotEmptyOfFunction extends CountOfFunction
{
  public static final String NAME = "Count Non-Empty of";
  public static final String ALIAS_PREFIX = "Cnt";

  public CountNotEmptyOfFunction()
  {
    super(NAME, ALIAS_PREFIX);
  }

  protected boolean isValueAcceptable(Object value)
  {
    return (value != null) && (!(value instanceof Value) || !((Value)value).isNull()) && (value.toString().length() != 0);
  }
}
