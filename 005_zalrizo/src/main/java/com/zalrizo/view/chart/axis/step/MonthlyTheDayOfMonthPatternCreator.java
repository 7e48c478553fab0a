/*
 * Maps "monthlyTheDayOfMonth" to a new MonthlyTheDayOfMonthPattern on each call, and to the
 * monthly editor key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.MonthlyTheDayOfMonthPattern;

class MonthlyTheDayOfMonthPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "monthlyTheDayOfMonth";
  }

  public IRecurrencePattern createPattern() {
    return new MonthlyTheDayOfMonthPattern();
  }

  /**
   * The N-dayset monthly creator returns the same key, so one editor serves both monthly patterns.
   */
  public String getPatternEditorIdentifier() {
    return "monthlyPatternEditor";
  }
}
