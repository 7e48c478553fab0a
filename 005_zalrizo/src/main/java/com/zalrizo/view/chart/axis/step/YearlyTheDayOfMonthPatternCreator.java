/*
 * Maps "yearlyTheDayOfMonth" to a new YearlyTheDayOfMonthPattern on each call, and to the yearly
 * editor key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.YearlyTheDayOfMonthPattern;

class YearlyTheDayOfMonthPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "yearlyTheDayOfMonth";
  }

  public IRecurrencePattern createPattern() {
    return new YearlyTheDayOfMonthPattern();
  }

  /**
   * The N-dayset yearly creator returns the same key, so one editor serves both yearly patterns.
   */
  public String getPatternEditorIdentifier() {
    return "yearlyPatternEditor";
  }
}
