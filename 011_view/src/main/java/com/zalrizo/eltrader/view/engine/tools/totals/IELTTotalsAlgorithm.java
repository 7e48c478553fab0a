package com.zalrizo.eltrader.view.engine.tools.totals;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Interface that must be used to define Totals Algorithms
 */
public interface IELTTotalsAlgorithm
{
  /**
   * Return a unique identifier for this Algorithm
   *
   * @return
   */
  public Object getIdentifier();

  /**
   * Execute the Totals Algorithm on the given array of ELTMessages
   *
   * @param messages
   * @return
   */
  public Object[][] calculate(ELTMessage[] messages);

  /**
   * Interrupt the Totals Algorithm
   */
  public void interrupt();

  /**
   * Called with false before each run so that a reused instance starts uninterrupted.
   */
  public void setInterrupted(boolean is);
  /**
   * Return true if this Task has received an interrupt() call.
   */
  public boolean isInterrupted();

  /**
   * Returns a String representation of this object
   *
   * @return
   */
  public String toString();
}
