/*
 * Paints VRiseButton text in a rollover color while the model reports rollover and the button
 * enables it, drawing at the text rectangle offset by the press shift. Otherwise the Metal button
 * painting is used. All buttons share one UI instance.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VRiseButton;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Metal look and feel UI for <code>VRiseButton</code>.
 */
public class MetalRiseButtonUI extends MetalButtonUI {
  /**
   * Static, so installDefaults on any button overwrites the color for every button; it is read
   * from the UIManager key "RiseButton.rolloverForeground".
   */
  private static Color rolloverForegroundColor = null;

  private static final MetalRiseButtonUI sharedInstance = new MetalRiseButtonUI();
  private static final String propertyPrefix = "RiseButton.";

  public static ComponentUI createUI(JComponent b) {
    return sharedInstance;
  }

  @Override
  protected String getPropertyPrefix() {
    return propertyPrefix;
  }

  public Color getRolloverForeground() {
    return rolloverForegroundColor;
  }

  @Override
  protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
    VRiseButton button = (VRiseButton)c;
    ButtonModel model = button.getModel();
    FontMetrics metrics = g.getFontMetrics();
    if (model.isRollover() && (button.isRolloverForegroundEnabled())) {
      g.setColor(getRolloverForeground());
      // The y position adds the font ascent because drawString takes the baseline, not the top of
      // the text.
      BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x + getTextShiftOffset(), textRect.y + metrics.getAscent() + getTextShiftOffset());
    } else {
      super.paintText(g, c, textRect, text);
    }
  }

  @Override
  public void installDefaults(AbstractButton b) {
    super.installDefaults(b);

    String prefix = getPropertyPrefix();

    rolloverForegroundColor = UIManager.getColor(prefix + "rolloverForeground");
  }
}
