/*
 * Describes the chart legend: visibility, font, foreground and background colors, position code,
 * style visibility and per-point legend settings. Position codes run from 1 to 4, and each has a
 * display name.
 */
package com.zalrizo.view.chart;

import java.awt.Color;
import java.awt.Font;

/**
 * Legend properties.
 */
public interface ILegendProperties  {
  static final int      LEGEND_POSITION_EAST  = 1;
  static final int      LEGEND_POSITION_NORTH = 2;
  static final int      LEGEND_POSITION_WEST  = 3;
  static final int      LEGEND_POSITION_SOUTH = 4;

  static final String   LEGEND_POSITION_EAST_DESCRIPTION = "East";
  static final String   LEGEND_POSITION_NORTH_DESCRIPTION = "North";
  static final String   LEGEND_POSITION_WEST_DESCRIPTION = "West";
  static final String   LEGEND_POSITION_SOUTH_DESCRIPTION = "South";

  /**
   * Parallel to LEGEND_POSITION_DESCRIPTIONS, so index i of both arrays is the same position: East
   * at index 0, South at index 3. Keep both orders in step when adding an entry.
   */
  static final int[] LEGEND_POSITIONS = new int[] { 
    LEGEND_POSITION_EAST, LEGEND_POSITION_NORTH, 
    LEGEND_POSITION_WEST,LEGEND_POSITION_SOUTH
  };
  
  static final String[] LEGEND_POSITION_DESCRIPTIONS = new String[] { 
      LEGEND_POSITION_EAST_DESCRIPTION, LEGEND_POSITION_NORTH_DESCRIPTION, 
      LEGEND_POSITION_WEST_DESCRIPTION, LEGEND_POSITION_SOUTH_DESCRIPTION
  };
  
  boolean   isVisible();

  Font    getFont();

  Color   getForegroundColor();

  Color   getBackgroundColor();

  int     getPosition();

  boolean   isStylesVisible();

  IPointLegendProperties getPointLegendProperties();
}
