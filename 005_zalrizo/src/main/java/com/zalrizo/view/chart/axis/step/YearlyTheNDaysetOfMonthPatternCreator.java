/*
 * Maps "yearlyTheNDaysetOfMonth" to a new YearlyTheNDaysetOfMonthPattern on each call, and to the
 * yearly editor key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.YearlyTheNDaysetOfMonthPattern;

class YearlyTheNDaysetOfMonthPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "yearlyTheNDaysetOfMonth";
  }

  public IRecurrencePattern createPattern() {
    return new YearlyTheNDaysetOfMonthPattern();
  }

  /**
   * Shared with the day-of-month yearly creator, so getEditor resolves both yearly patterns to one
   * editor.
   */
  public String getPatternEditorIdentifier() {
    return "yearlyPatternEditor";
  }
}
