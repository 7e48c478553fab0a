/*
 * Maps the "everyMinute" key to a new EveryMinutePattern on each call, and to the
 * "everyMinutePatternEditor" key.
 */
package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.EveryMinutePattern;

class EveryMinutePatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "everyMinute";
  }

  /**
   * Returns a blank pattern; the registry's copy-from-example path then fills it through
   * parseXMLData.
   */
  public IRecurrencePattern createPattern() {
    return new EveryMinutePattern();
  }

  public String getPatternEditorIdentifier() {
    return "everyMinutePatternEditor";
  }
}
