/*
 * Gives every radio button one shared Metal radio UI. Each call of createButtonListener still
 * makes a new MetalButtonListener for the given button.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * Shared metal radio button UI that uses a <code>MetalButtonListener</code>.
 */
public class MetalRadioButtonUI extends javax.swing.plaf.metal.MetalRadioButtonUI {
  private static final MetalRadioButtonUI sharedInstance = new MetalRadioButtonUI();
  
  public static ComponentUI createUI(JComponent b) {
    return sharedInstance;
  }

  @Override
  protected BasicButtonListener createButtonListener(AbstractButton b) {
    return new MetalButtonListener(b);
  }
}
