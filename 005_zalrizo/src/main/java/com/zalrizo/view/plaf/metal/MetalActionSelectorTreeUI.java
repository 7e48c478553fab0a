/*
 * Gives trees the Metal look and, on every mouse press over an action tree, stores the press's
 * modifier keys on the tree as an input context. createUI returns a fresh delegate per component,
 * and createMouseListener installs the handler that records the context.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.framework.VTreeActionSelector;
import com.zalrizo.view.framework.action.InputActionContext;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;

public class MetalActionSelectorTreeUI extends MetalTreeUI
{
   public static ComponentUI createUI( JComponent x )
   {
      return new MetalActionSelectorTreeUI();
   }

   protected MouseListener createMouseListener()
   {
      return new ContextMouseHandler();
   }

   public class ContextMouseHandler extends BasicTreeUI.MouseHandler
   {
      public void mousePressed( MouseEvent e )
      {
         if( tree instanceof VTreeActionSelector.ActionTree )
         {
            InputActionContext context = new InputActionContext( e.getModifiers() );
            ((VTreeActionSelector.ActionTree)tree).setKeyboardActionContext( context );
         }
         // The context is stored before the base press handling runs, so it is already set when
         // that handling selects or acts on a row.
         super.mousePressed( e );
      }
   }
}
