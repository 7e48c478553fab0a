/*
 * Metal table header delegate: createUI returns a new BasicAutoFilterTableHeaderUI subclass
 * instance for each header, and all behavior is inherited.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicAutoFilterTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalAutoFilterTableHeaderUI extends BasicAutoFilterTableHeaderUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new MetalAutoFilterTableHeaderUI();
   }
}
