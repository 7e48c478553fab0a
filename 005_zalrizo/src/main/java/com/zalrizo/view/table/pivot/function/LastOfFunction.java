/*
 * Returns next on transitions 0 and 2 and current on any other transition.
 */
package com.zalrizo.view.table.pivot.function;

public class LastOfFunction extends AbstractFunction
{
  public static final String NAME = "Last of";

  public LastOfFunction()
  {
    super(NAME);
  }

  public Object calculateValue(Object current, Object previous, Object next, int transition, IFunctionDataProvider dataProvider)
  {
    return (transition != 2) && (transition != 0)
      ? current
      : next;
  }
}
