/*
 * Settings for a series label: visibility, text, font, colors, and whether it sits at the series'
 * begin (0) or end (1).
 */
package com.zalrizo.view.chart;

import java.awt.Color;
import java.awt.Font;

public interface ISeriesLabelProperties {
  public static final int
      POSITION_BEGIN = 0, POSITION_END   = 1
      ;

  boolean isVisible();

  int getPosition();

  String getLabel();

  Font getFont();

  Color getForegroundColor();

  Color getBackgroundColor();
}
