/*
 * Read-only view of a cell style: colours, alignment, font, and the row and selection-row rule
 * settings.
 */
package com.zalrizo.view.renderer;

import java.awt.Color;
import java.awt.Font;

public interface IFormatStyle {
  Color getBackgroundColor();
  Color getForegroundColor();
  int getAlignment();
  Font getFont();
  RowRuleElementSettings getRowRuleSettings();
  SelectionRowRuleElementSettings getSelectionRowRuleSettings();

}
