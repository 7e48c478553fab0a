package com.zalrizo.eltrader.view.engine.tools.totals;

/**
 * Handy abstract class to ease the implementation of Totals Algorithms
 */
public abstract class ELTAbstractTotalsAlgorithm implements IELTTotalsAlgorithm {
  /**
   * Cleared by setInterrupted(false) before each run, because one registered instance is reused
   * across runs.
   */
  private boolean interrupted = false;

  public void interrupt() {
    this.interrupted = true;
  }

  public boolean isInterrupted() {
    return interrupted;
  }

  public void setInterrupted(boolean interrupted) {
    this.interrupted = interrupted;
  }

  /**
   * Calls toString() on our identifier
   */
  public String toString() {
    // The panel's combo box shows each algorithm by this text, so getIdentifier must not return
    // null here.
    return getIdentifier().toString();
  }
}
