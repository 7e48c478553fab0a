/*
 * Counts distinct values like CountUniqueOfFunction but skips null references, Values reporting
 * isNull() and values with an empty string form, so these never enter the per-value counts.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.value.Value;

public class CountNotEmptyUniqueOfFunction extends CountUniqueOfFunction
{
  public static final String NAME = "Count Non-Empty Unique of";
  public static final String ALIAS_PREFIX = "Cnt";

  public CountNotEmptyUniqueOfFunction()
  {
    super(NAME, ALIAS_PREFIX);
  }

  protected boolean isValueAcceptable(Object value)
  {
    return (value != null) && (!(value instanceof Value) || !((Value)value).isNull()) && (value.toString().length() != 0);
  }
}
