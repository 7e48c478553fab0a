/*
 * Windows scroll pane UI that changes only the mouse wheel handling. After the basic handler has
 * scrolled, the wheel event is consumed when the pane's parent is a JPopupMenu and there is no
 * visible vertical scroll bar. createUI gives each pane its own instance.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

public class WindowsScrollPaneUI extends com.sun.java.swing.plaf.windows.WindowsScrollPaneUI
{
    public static ComponentUI createUI(JComponent c) {
        return new WindowsScrollPaneUI();
    }

    @Override
    protected MouseWheelListener createMouseWheelListener()
    {
        return new MouseWheelHandler();
    }
    
    protected class MouseWheelHandler extends BasicScrollPaneUI.MouseWheelHandler 
    {
        protected MouseWheelHandler()
        {
            super();
        }
        
        @Override
        public void mouseWheelMoved(MouseWheelEvent e)
        {
            // Calls super first, so the pane's own scrolling is unchanged; the only added effect
            // is marking the event consumed.
            super.mouseWheelMoved(e);
            JScrollBar scrollBar = scrollpane.getVerticalScrollBar();
            if ((scrollBar == null || !scrollBar.isVisible()) && scrollpane.getParent() instanceof JPopupMenu) 
            {
                // We are in a popup menu without vertical scroll bar (all content fits into
                // allocated viewport), so we consume the mouse wheel event.
                e.consume();    
            }
            
        }
        
    }//MouseWheelHandler    
}
