/*
 * Lets a VProgressBar override the colors used for the progress text. A non-null text foreground
 * or text background from the bar replaces the Metal selection foreground or background. Any other
 * bar, or a null color, falls back to the Metal defaults.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VProgressBar;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalProgressBarUI extends javax.swing.plaf.metal.MetalProgressBarUI {
  public static ComponentUI createUI(JComponent c) {
    return new MetalProgressBarUI();
  }

  @Override
  protected Color getSelectionForeground() {
    if (progressBar instanceof VProgressBar) {
      Color c = ((VProgressBar) progressBar).getTextForeground();
      if (c != null) {
        return c;
      }
    }
    return super.getSelectionForeground();
  }

  @Override
  protected Color getSelectionBackground() {
    if (progressBar instanceof VProgressBar) {
      Color c = ((VProgressBar) progressBar).getTextBackground();
      if (c != null) {
        return c;
      }
    }
    return super.getSelectionBackground();
  }
}
