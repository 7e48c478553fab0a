/*
 * Metal button delegate shared by all buttons through one static instance; per-button state lives
 * in the MetalButtonListener created for each button, which adds accelerator binding and input
 * context handling.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

public class MetalButtonUI extends javax.swing.plaf.metal.MetalButtonUI
{
   private static final MetalButtonUI UI_ = new MetalButtonUI();

   public static ComponentUI createUI( JComponent c )
   {
      return UI_;
   }

   protected BasicButtonListener createButtonListener( AbstractButton b )
   {
      return new MetalButtonListener( b );
   }
}
