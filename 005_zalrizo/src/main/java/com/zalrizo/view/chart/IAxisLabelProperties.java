/*
 * Describes how axis labels are drawn: visibility, orientation code, color, rotation angle, label
 * scale and whether only one label per period is shown. It adds these to the inherited font and
 * format settings.
 */
package com.zalrizo.view.chart;

import java.awt.Color;

/**
 * Properties of axis label.
 */
public interface IAxisLabelProperties extends ILabelProperties {
  static final double           LABEL_SCALE_DEFAULT       = 1.0d;
  static final String           LABEL_FORMAT_DEFAULT      = "";

  /**
   * Orientation codes numbered 1 to 5, so an orientation of 0 matches none of them.
   */
  public static final int
      LEFT_TO_RIGHT = 1, RIGHT_TO_LEFT = 2, TOP_TO_BOTTOM = 3, BOTTOM_TO_TOP = 4, USER_DEFINED = 5
      ;

  boolean isVisible();

  void setVisible(boolean visible);
  
  int getOrientation();

  void setOrientation(int orientation);

  Color getColor();

  void setColor(Color color);

  /**
   * Gets rotation angle of axis label.
   */
  int getAngle();

  /**
   * Sets rotation angle of axis label.
   */
  void setAngle(int angle);

  double getLabelScale();

  void setLabelScale(double scale);

  void setOnlyOneLabelInPeriod(boolean value);
  boolean     isOnlyOneLabelInPeriod();
}
