/*
 * Builds a VScrollPane with both bars always shown and an opacity of 0.4, sizes it, and lays it
 * out with no view set; it passes as long as doLayout throws nothing.
 */
package com.zalrizo.view;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A scroll pane with its transparent bars always shown is laid out before its view is set.
 */
public class VScrollPaneTest
{
    @Test(timeout = 60000)
    public void layoutWithoutViewAndBothBarsShown() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VScrollPane pane = new VScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                pane.setOpacity(0.4f);
                pane.setSize(200, 150);
                // Called directly, since the pane is never put in a shown window.
                pane.doLayout();
            }
        });
    }
}
