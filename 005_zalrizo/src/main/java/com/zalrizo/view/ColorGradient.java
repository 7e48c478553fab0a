/*
 * Holds a pair of colours and maps a fractional step onto an intermediate colour between them by
 * scaling it to one of 765 sequence positions. The text form shows both end colours joined by an
 * arrow.
 */
package com.zalrizo.view;

import java.awt.Color;

public class ColorGradient extends Gradient<Color> {
  /**
   * Creates new gradient specifying low and high values.
   *
   * @param fromColor first color.
   * @param toColor last color.
   */
  public ColorGradient(Color fromColor, Color toColor) {
    super(fromColor, toColor);
  }

  public Color getFirstColor() {
    return getFromValue();
  }

  public Color getLastColor() {
    return getToValue();
  }

  /**
   * The fraction is scaled to the 765-step sequence and rounded, so 0.5 gives round(382.5) = 383,
   * and that position is looked up between the first and last colour.
   */
  public Color getValueBy(double _step) {
    final int COLOR_SEQUENCE_COUNT = 765;

    int step = (int)Math.round(COLOR_SEQUENCE_COUNT * _step);

    return VColorUtilities.getColorOfSequence(getFromValue(), getToValue(),
        step, COLOR_SEQUENCE_COUNT);
  }

  public String toString() {
    return VColorUtilities.colorToString(getFromValue(), false) + " --> " +
        VColorUtilities.colorToString(getToValue(), false);
  }
}
