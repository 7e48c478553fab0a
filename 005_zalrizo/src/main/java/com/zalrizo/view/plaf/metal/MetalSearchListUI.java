/*
 * Wraps MetalListUI's list data listener and forwards each event unchanged. After a
 * contentsChanged event with both indices at -1, it sets updateLayoutStateNeeded to zero.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;

public class MetalSearchListUI extends MetalListUI {
  public static ComponentUI createUI(JComponent list){
    return new MetalSearchListUI();
  }

  @Override
  protected ListDataListener createListDataListener() {
    final ListDataListener listener = super.createListDataListener();

    return new ListDataListener() {
        @Override
        public void intervalRemoved(ListDataEvent e) {
            listener.intervalRemoved(e);
        }
        
        @Override
        public void intervalAdded(ListDataEvent e) {
            listener.intervalAdded(e);
        }
        
        @Override
        public void contentsChanged(ListDataEvent e) {
            // The delegate runs first, so the reset overrides any layout flag it set for this
            // event.
            listener.contentsChanged(e);
            // A change of the whole content clears the pending layout update.
            if (e.getIndex0() == -1 && e.getIndex1() == -1) {
                updateLayoutStateNeeded = 0;
            }
        }
    };
  }
}
