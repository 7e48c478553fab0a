/*
 * Maps "weeklyEveryNWeekOnDayset" to a new WeeklyEveryNWeekOnDaysetPattern on each call, and to
 * the "weeklyPatternEditor" key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.WeeklyEveryNWeekOnDaysetPattern;

class WeeklyEveryNWeekOnDaysetPatternCreator implements IRecurrencePatternCreator {

  /**
   * Must match the identifier that the created pattern reports, because getEditor finds the
   * creator by pattern.getIdentifier().
   */
  public String getPatternIdentifier() {
    return "weeklyEveryNWeekOnDayset";
  }

  public IRecurrencePattern createPattern() {
    return new WeeklyEveryNWeekOnDaysetPattern();
  }

  public String getPatternEditorIdentifier() {
    return "weeklyPatternEditor";
  }
}
