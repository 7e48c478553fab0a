/*
 * Builds a VComponentList of two panels on the event thread, replaces entry 1, the last one, and
 * checks that the split pane holding the entries now shows the replacement.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A component list shows the component that replaces one of its entries, the last one included.
 */
public class VComponentListTest
{
    @Test
    public void replacedLastComponentIsShown() throws Exception
    {
        final JPanel replacement = new JPanel();
        final Component[] shown = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VComponentList list = new VComponentList();
                list.addComponent(new JPanel());
                list.addComponent(new JPanel());
                list.replaceComponent(replacement, 1);
                // With two entries the content pane's first child is cast to a JSplitPane, and the
                // last entry is expected as its bottom component.
                JSplitPane splitPane = (JSplitPane) ((Container) list.getContentPane()).getComponent(0);
                shown[0] = splitPane.getBottomComponent();
            }
        });
        assertSame(replacement, shown[0]);
    }
}
