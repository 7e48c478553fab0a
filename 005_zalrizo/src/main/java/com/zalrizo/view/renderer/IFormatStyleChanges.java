/*
 * Describes which parts of a format style to change and to what. Each property has a plain change
 * flag and an OnlyIf flag; the OnlyIf value getters give the value that the OnlyIf variant
 * compares against. The last four getters give the new values to apply.
 */
package com.zalrizo.view.renderer;

import java.awt.Color;
import java.awt.Font;

public interface IFormatStyleChanges {
  boolean isChangeForegroundColor();

  boolean isChangeBackgroundColor();

  boolean isChangeAlignment();

  boolean isChangeFullFont();

  boolean isChangeFontName();

  boolean isChangeFontSize();

  boolean isChangeFontStyle();

  boolean isChangeForegroundColorOnlyIf();

  boolean isChangeBackgroundColorOnlyIf();

  boolean isChangeAlignmentOnlyIf();

  boolean isChangeFullFontOnlyIf();

  boolean isChangeFontNameOnlyIf();

  boolean isChangeFontSizeOnlyIf();

  boolean isChangeFontStyleOnlyIf();

  Color getChangeForegroundColorOnlyIfValue();

  Color getChangeBackgroundColorOnlyIfValue();

  int getChangeAlignmentOnlyIfValue();

  Font getChangeFullFontOnlyIfValue();

  Font getChangeFontOnlyIfValue();

  Color getForegroundColor();
  Color getBackgroundColor();
  int getAlignment();
  Font getFont();

}
