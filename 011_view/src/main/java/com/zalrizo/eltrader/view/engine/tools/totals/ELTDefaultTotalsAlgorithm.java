package com.zalrizo.eltrader.view.engine.tools.totals;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * The default Totals Algorithm calculates a simple Count from the enclosed Messages
 */
public class ELTDefaultTotalsAlgorithm extends ELTAbstractTotalsAlgorithm {
  private final String name = "Default Totals Algorithm";

  /**
   * Calculate a list of results based on an array of ELTMessage
   *
   * @param messages
   * @return
   */
  public Object[][] calculate(ELTMessage[] messages) {
    int count = 0;
    // A null array or an already interrupted run yields a count of 0 rather than failing.
    if (messages != null && !isInterrupted())
    {
      count = messages.length;
    }

    // One row of {label, value}, matching the panel's two result columns; for 12 messages this is
    // {{"Count", 12}}.
    return new Object[][] {{ "Count", new Integer(count) }};
  }

  /**
   * Get an identifier for this algorithm
   *
   * @return
   */
  public Object getIdentifier() {
    return name;
  }
}
