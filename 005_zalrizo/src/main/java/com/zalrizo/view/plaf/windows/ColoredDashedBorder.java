package com.zalrizo.view.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

/**
 * A dashed border whose line color and insets can both be changed after construction.
 */
public class ColoredDashedBorder extends com.sun.java.swing.plaf.windows.WindowsBorders.DashedBorder {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  public ColoredDashedBorder(Color c) {
    super(c);
  }

  public void setLineColor(Color c) {
    lineColor = c;
  }

  /**
   * Returns the insets set by {@link #setBorderInsets(Insets)}, or the default
   * insets when none have been set.
   * @param c the component for which this border insets value applies
   * @return the border's current insets
   */
  public Insets getBorderInsets(Component c) {
    return borderInsets == null ? super.getBorderInsets(c) : borderInsets;
  }

  public void setBorderInsets(Insets borderInsets) {
    this.borderInsets = borderInsets;
  }

  /**
   * Null means the superclass insets are used. When set, this same object is handed to callers, so
   * changing it changes the border.
   */
  private Insets borderInsets = null;
}
