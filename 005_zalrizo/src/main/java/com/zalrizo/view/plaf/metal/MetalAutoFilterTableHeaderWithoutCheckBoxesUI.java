/*
 * Metal table header delegate: createUI returns a new
 * BasicAutoFilterTableHeaderWithoutCheckBoxesUI subclass instance for each header, and all
 * behavior is inherited unchanged.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicAutoFilterTableHeaderWithoutCheckBoxesUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalAutoFilterTableHeaderWithoutCheckBoxesUI extends BasicAutoFilterTableHeaderWithoutCheckBoxesUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new MetalAutoFilterTableHeaderWithoutCheckBoxesUI();
   }
}
