/*
 * Metal compound popup button delegate: createUI returns a new BasicCompoundPopupButtonUI subclass
 * instance per component, with all behavior inherited.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicCompoundPopupButtonUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalCompoundPopupButtonUI extends BasicCompoundPopupButtonUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new MetalCompoundPopupButtonUI();
   }
}
