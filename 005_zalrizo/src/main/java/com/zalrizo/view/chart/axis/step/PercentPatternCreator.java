package com.zalrizo.view.chart.axis.step;

import com.zalrizo.view.chart.axis.step.pattern.PercentPattern;

/**
The <code>PercentPatternCreator</code> is a creator type
for recurrence pattern <code>PercentPattern</code>.

@see PercentPattern
@see IRecurrencePatternCreator
*/

public class PercentPatternCreator implements IRecurrencePatternCreator {

	public String getPatternIdentifier() {
		return "percent";
	}

	public IRecurrencePattern createPattern() {
		return new PercentPattern();
	}

	public String getPatternEditorIdentifier() {
		// This is found in the continuous editor map; getEditor searches the time editor map
		// before it.
		return "percentPatternEditor";
	}
}
