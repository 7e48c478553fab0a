/*
 * Maps the "dailyEveryWeekday" key to a new DailyEveryWeekdayPattern on each call, and to the
 * daily editor key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.DailyEveryWeekdayPattern;

class DailyEveryWeekdayPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "dailyEveryWeekday";
  }

  public IRecurrencePattern createPattern() {
    return new DailyEveryWeekdayPattern();
  }

  /**
   * The every-N-days creator returns the same key, so getEditor gives one editor for both daily
   * patterns.
   */
  public String getPatternEditorIdentifier() {
    return "dailyPatternEditor";
  }
}
