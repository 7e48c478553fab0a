/*
 * One test sets a second MetalSplitPaneUI on a VSplitPane, locks the divider, and expects the
 * divider of the UI now installed to be disabled. Reading the divider through getUI checks the
 * current UI, not the one set first.
 */
package com.zalrizo.view.plaf.metal;

import static org.junit.Assert.assertFalse;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import com.zalrizo.view.VSplitPane;

import org.junit.Test;

/**
 * A split pane whose UI was replaced locks the divider of its current UI.
 */
public class MetalSplitPaneUITest
{
    @Test
    public void lockAfterUIReplacedLocksDivider() throws Exception
    {
        final boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VSplitPane pane = new VSplitPane();
                pane.setUI(new MetalSplitPaneUI(pane));
                pane.setUI(new MetalSplitPaneUI(pane));
                pane.setDividerLocked(true);
                enabled[0] = ((BasicSplitPaneUI) pane.getUI()).getDivider().isEnabled();
            }
        });
        assertFalse(enabled[0]);
    }
}
