/*
 * Maps the "everySecond" key to a new EverySecondPattern on each call, and to the
 * "everySecondPatternEditor" key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.EverySecondPattern;

class EverySecondPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "everySecond";
  }

  public IRecurrencePattern createPattern() {
    return new EverySecondPattern();
  }

  /**
   * getEditor searches the time editors for this key first, then the continuous editors.
   */
  public String getPatternEditorIdentifier() {
    return "everySecondPatternEditor";
  }
}
