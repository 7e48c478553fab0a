/*
 * Shared font and format settings for labels, with a default font name, size in points and style.
 */
package com.zalrizo.view.chart;

import java.awt.Font;

public interface ILabelProperties {

  static final String   DEFAULT_FONT_NAME = "Dialog";
  static final int      DEFAULT_FONT_SIZE = 10; // Point
  static final int      DEFAULT_FONT_STYLE = Font.PLAIN;

  Font getFont();

  void setFont(Font font);

  String getFormat();

  void setFormat(String format);
}
