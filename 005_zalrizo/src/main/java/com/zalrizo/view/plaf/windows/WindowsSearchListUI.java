package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;

public class WindowsSearchListUI extends WindowsListUI
{
    public static ComponentUI createUI(JComponent c) {
        return new WindowsSearchListUI();
    }
    @Override
    protected ListDataListener createListDataListener()
    {
        // Added and removed intervals pass through unchanged; only contentsChanged is altered.
        final ListDataListener listener = super.createListDataListener();
        // Decorating the original listener in order to prevent JList layout recalculation on contents change
        return new ListDataListener()
        {

            @Override
            public void intervalRemoved(ListDataEvent e)
            {
                listener.intervalRemoved(e);
            }
            @Override
            public void intervalAdded(ListDataEvent e)
            {
                listener.intervalAdded(e);
            }
            @Override
            public void contentsChanged(ListDataEvent e)
            {
                listener.contentsChanged(e);
                // Only a change event with both indices -1 is affected; events with real indices
                // keep the scheduled recalculation. Setting 0 clears every pending layout flag.
                if (e.getIndex0() == -1 && e.getIndex1() == -1)
                {
                    // The original listener schedules a layout recalculation; the JList geometry
                    // is supposed to be unchanged here, so the pending recalculation is cleared.
                    updateLayoutStateNeeded = 0;
                }
            }
            
        };
    }
}
