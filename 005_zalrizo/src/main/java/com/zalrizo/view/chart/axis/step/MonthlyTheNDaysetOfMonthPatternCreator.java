/*
 * Maps "monthlyTheNDaysetOfMonth" to a new MonthlyTheNDaysetOfMonthPattern on each call, and to
 * the monthly editor key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.MonthlyTheNDaysetOfMonthPattern;

class MonthlyTheNDaysetOfMonthPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "monthlyTheNDaysetOfMonth";
  }

  public IRecurrencePattern createPattern() {
    return new MonthlyTheNDaysetOfMonthPattern();
  }

  /**
   * Shared with the day-of-month monthly creator, so getEditor resolves both monthly patterns to
   * one editor.
   */
  public String getPatternEditorIdentifier() {
    return "monthlyPatternEditor";
  }
}
