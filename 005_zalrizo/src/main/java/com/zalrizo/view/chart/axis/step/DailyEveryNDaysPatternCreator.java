/*
 * Maps the "dailyEveryNDays" key to a new DailyEveryNDaysPattern on each call, and to the daily
 * editor key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.DailyEveryNDaysPattern;

class DailyEveryNDaysPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "dailyEveryNDays";
  }

  public IRecurrencePattern createPattern() {
    return new DailyEveryNDaysPattern();
  }

  /**
   * The every-weekday creator returns the same editor key, so both daily patterns resolve to one
   * editor.
   */
  public String getPatternEditorIdentifier() {
    return "dailyPatternEditor";
  }
}
