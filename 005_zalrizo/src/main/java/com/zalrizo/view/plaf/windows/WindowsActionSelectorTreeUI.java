/*
 * Tree UI delegate that, on each mouse press over a VTreeActionSelector.ActionTree, stores the
 * event's modifier keys on that tree as an InputActionContext. The standard BasicTreeUI press
 * handling then runs as usual. Trees of any other type get only the standard handling.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.framework.VTreeActionSelector;
import com.zalrizo.view.framework.action.InputActionContext;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;

public class WindowsActionSelectorTreeUI extends WindowsTreeUI {

  /**
   * Returns a new instance of WindowsActionSelectorTreeUI.
   */
  public static ComponentUI createUI(JComponent c) {
    return new WindowsActionSelectorTreeUI();
  }

  protected MouseListener createMouseListener() {
    return new ContextMouseHandler();
  }

  public class ContextMouseHandler extends BasicTreeUI.MouseHandler {
    public void mousePressed(MouseEvent e) {
      if (tree instanceof VTreeActionSelector.ActionTree) {
        // The context is stored before the inherited handler runs, so it is already in place when
        // that handling starts.
        InputActionContext context = new InputActionContext(e.getModifiers());
        ((VTreeActionSelector.ActionTree) tree).setKeyboardActionContext(context);
      }
      super.mousePressed(e);
    }
  }
}
