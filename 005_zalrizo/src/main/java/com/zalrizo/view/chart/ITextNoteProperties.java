/*
 * Settings for one text note: visibility, format, font, foreground color and an alignment code,
 * where center is 0, left is 1 and right is 2.
 */
package com.zalrizo.view.chart;

import java.awt.Color;
import java.awt.Font;

public interface ITextNoteProperties {
  public static final int
        ALIGNMENT_CENTER     = 0
      , ALIGNMENT_LEFT       = 1
      , ALIGNMENT_RIGHT      = 2
      ;

  boolean    isVisible();

  int        getAlignment();

  String     getFormat();

  Font       getFont();

  Color      getForegroundColor();
}
