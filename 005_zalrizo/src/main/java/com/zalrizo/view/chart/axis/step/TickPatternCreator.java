package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.TickPattern;

/**
The <code>TickPatternCreator</code> is a creator type
for recurrence pattern <code>TickPattern</code>.

@see TickPattern
@see IRecurrencePatternCreator
*/

public class TickPatternCreator implements IRecurrencePatternCreator {

  public String getPatternIdentifier() {
    return "tick";
  }

  public IRecurrencePattern createPattern() {
    return new TickPattern();
  }

  public String getPatternEditorIdentifier() {
    // getEditor resolves this from the continuous editors, after the time editors are searched.
    return "tickPatternEditor";
  }
}
