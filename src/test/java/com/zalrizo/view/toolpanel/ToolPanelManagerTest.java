/*
 * Checks that the tool panel layout puts a panel at the container's border insets with its own
 * preferred size, once the container is sized to its preferred size.
 */
package com.zalrizo.view.toolpanel;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A container with a border, sized to its preferred size, shows its tool panels whole inside the
 * border.
 */
public class ToolPanelManagerTest
{
    @Test(timeout = 60000)
    public void panelsAreLaidOutInsideTheBorder() throws Exception
    {
        // The look and feel is set before any component is created, so the panel picks it up.
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final Rectangle[] bounds = new Rectangle[1];
        // The components are built and laid out on the event thread, and the bounds are passed
        // back through an array.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JPanel container = new JPanel(new ToolPanelManager());
                // The empty border gives insets of 2 pixels on every side.
                container.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                VToolPanel panel = new VToolPanel("Tools");
                panel.setPreferredSize(new Dimension(30, 20));
                container.add(panel);
                // The container gets exactly the room its preferred size asks for, so the expected
                // bounds hold only if that size includes the border.
                container.setSize(container.getPreferredSize());
                container.doLayout();
                bounds[0] = panel.getBounds();
            }
        });
        // The panel starts at the 2-pixel insets and keeps its preferred 30 by 20.
        assertEquals(new Rectangle(2, 2, 30, 20), bounds[0]);
    }
}
