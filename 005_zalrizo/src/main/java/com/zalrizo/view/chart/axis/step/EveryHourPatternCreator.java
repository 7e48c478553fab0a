/*
 * Maps the "everyHour" key to a new EveryHourPattern on each call, and to the
 * "everyHourPatternEditor" key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.EveryHourPattern;

class EveryHourPatternCreator implements IRecurrencePatternCreator {

  /**
   * RecurrencePatternRegistry stores this creator under this key, so createPattern("everyHour")
   * reaches it.
   */
  public String getPatternIdentifier() {
    return "everyHour";
  }

  public IRecurrencePattern createPattern() {
    return new EveryHourPattern();
  }

  public String getPatternEditorIdentifier() {
    return "everyHourPatternEditor";
  }
}
