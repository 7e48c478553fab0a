package com.zalrizo.view.chart.axis.step;

/**
 * Several creators may return the same editor identifier, and one editor then serves them all.
 */
public interface IRecurrencePatternCreator {

  /**
   * Returns the pattern identifier that the creator creates.
   * @return a string that distinguishes the pattern type
   */
  String getPatternIdentifier();

  /**
   * Creates a recurrence pattern
   * @return a recurrence pattern matching the pattern identifier
   */
  IRecurrencePattern createPattern();

  /**
   * Return a pattern editor identifier that editor support creator to create UI.
   * @return a string that distinguishes the pattern editor type
   */
  String getPatternEditorIdentifier();
}
