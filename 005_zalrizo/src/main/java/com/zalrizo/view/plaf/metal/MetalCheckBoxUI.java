/*
 * Metal check box delegate shared by all check boxes through one static instance; per-box state
 * lives in the MetalButtonListener created for each box, which adds accelerator binding and input
 * context handling.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

public class MetalCheckBoxUI extends javax.swing.plaf.metal.MetalCheckBoxUI
{
   private static final MetalCheckBoxUI UI_ = new MetalCheckBoxUI();

   public static ComponentUI createUI( JComponent c )
   {
      return UI_;
   }

   protected BasicButtonListener createButtonListener( AbstractButton b )
   {
      return new MetalButtonListener( b );
   }
}
