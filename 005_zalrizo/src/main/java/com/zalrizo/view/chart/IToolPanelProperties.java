/*
 * Holds the tool panel's visibility, binding, location and current interaction mode. The mode is
 * an int code where 0 is empty, and 1 to 4 are label, move, select and zoom.
 */
package com.zalrizo.view.chart;

import java.awt.Point;

/**
 * Properties of chart tool panel.
 */
public interface IToolPanelProperties {
  static final int      EMPTY_MODE         = 0;

  static final int      LABEL_MODE         = 1;
  static final int      MOVE_MODE          = 2;
  static final int      SELECT_MODE        = 3;
  static final int      ZOOM_MODE          = 4;

  boolean isVisible();

  void setVisible(boolean visible);

  int getBinding();

  void setBinding(int binding);

  void setLocation(Point point);

  Point getLocation();

  void setMode(int mode);

  int getMode();

}
