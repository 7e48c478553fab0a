/*
 * Configures a tracking display: visibility, position code, alignment code, font, format string,
 * foreground and background colors, and conversion to XMLData. Positions, alignments and tracking
 * axes are int codes, each paired with a display string constant. toXMLData takes the current
 * XMLData and returns an XMLData result.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.xml.XMLData;

import java.awt.Color;
import java.awt.Font;

public interface ITrackingProperties {
  /**
   * The four main directions use 1 to 4, the same numbers as the legend's position codes. The
   * twelve in-between directions run clockwise from 10 (NorthWest) to 21 (West-NorthWest), so 5 to
   * 9 match no position.
   */
  public static final int
        POSITION_EAST                   = 1
      , POSITION_NORTH                  = 2
      , POSITION_WEST                   = 3
      , POSITION_SOUTH                  = 4
      , POSITION_NORTH_WEST             = 10
      , POSITION_NORTH_NORTH_WEST       = 11
      , POSITION_NORTH_NORTH_EAST       = 12
      , POSITION_NORTH_EAST             = 13
      , POSITION_EAST_NORTH_EAST        = 14
      , POSITION_EAST_SOUTH_EAST        = 15
      , POSITION_SOUTH_EAST             = 16
      , POSITION_SOUTH_SOUTH_EAST       = 17
      , POSITION_SOUTH_SOUTH_WEST       = 18
      , POSITION_SOUTH_WEST             = 19
      , POSITION_WEST_SOUTH_WEST        = 20
      , POSITION_WEST_NORTH_WEST        = 21
      ;


  /**
   * Display names for the position codes, each declared on its own, with no array pairing names to
   * codes as ILegendProperties has.
   */
  static final String   POSITION_EAST_DESCRIPTION                   = "East";
  static final String   POSITION_NORTH_DESCRIPTION                  = "North";
  static final String   POSITION_WEST_DESCRIPTION                   = "West";
  static final String   POSITION_SOUTH_DESCRIPTION                  = "South";
  static final String   POSITION_NORTH_WEST_DESCRIPTION             = "NorthWest";
  static final String   POSITION_NORTH_NORTH_WEST_DESCRIPTION       = "North-NorthWest";
  static final String   POSITION_NORTH_NORTH_EAST_DESCRIPTION       = "North-NorthEast";
  static final String   POSITION_NORTH_EAST_DESCRIPTION             = "NorthEast";
  static final String   POSITION_EAST_NORTH_EAST_DESCRIPTION        = "East-NorthEast";
  static final String   POSITION_EAST_SOUTH_EAST_DESCRIPTION        = "East-SouthEast";
  static final String   POSITION_SOUTH_EAST_DESCRIPTION             = "SouthEast";
  static final String   POSITION_SOUTH_SOUTH_EAST_DESCRIPTION       = "South-SouthEast";
  static final String   POSITION_SOUTH_SOUTH_WEST_DESCRIPTION       = "South-SouthWest";
  static final String   POSITION_SOUTH_WEST_DESCRIPTION             = "SouthWest";
  static final String   POSITION_WEST_SOUTH_WEST_DESCRIPTION        = "West-SouthWest";
  static final String   POSITION_WEST_NORTH_WEST_DESCRIPTION        = "West-NorthWest";

  /**
   * These alignment codes give 0 to left, while ITextNoteProperties gives 0 to center, so the two
   * sets of alignment values are not interchangeable.
   */
  static final int      ALIGNMENT_LEFT              = 0;
  static final int      ALIGNMENT_RIGHT             = 1;
  static final int      ALIGNMENT_CENTER            = 2;

  static final String   ALIGNMENT_LEFT_DESCRIPTION    = "Left";
  static final String   ALIGNMENT_RIGHT_DESCRIPTION   = "Right";
  static final String   ALIGNMENT_CENTER_DESCRIPTION  = "Center";

  /**
   * Tracking-axis codes start at 1 while TRACKING_AXIS_NAMES is zero-based. A code's name is at
   * index code minus 1: TRACKING_AXIS_Y (2) gives index 1, "Y-Value".
   */
  static final int      TRACKING_AXIS_X             = 1;
  static final int      TRACKING_AXIS_Y             = 2;


  static final String   TRACKING_AXIS_X_DESCRIPTION  = "X-Value";
  static final String   TRACKING_AXIS_Y_DESCRIPTION  = "Y-Value";

  static final String TRACKING_AXIS_NAMES[] = new String[] {
    TRACKING_AXIS_X_DESCRIPTION,
    TRACKING_AXIS_Y_DESCRIPTION
  };

  boolean          isVisible();

  int              getPosition();

  int              getAlignment();

  Font           getFont();

  String           getFormatString();

  Color          getForegroundColor();

  Color          getBackgroundColor();

  XMLData          toXMLData(XMLData currentData);
}
