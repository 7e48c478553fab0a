/*
 * Builds VMultiSplitPane instances on the event thread. One check is that a page inserted at an
 * occupied index shifts the later page along, and that removing it closes the gap. The other is
 * that divider positions given in pixels are reported as fractions of the pane width.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Pages of a multi-split pane keep the order they were inserted in, and the divider locations can
 * be read whether they were given relative or in pixels.
 */
public class VMultiSplitPaneTest
{
    @Test(timeout = 60000)
    public void pageAddedInMiddleIsFoundAndRemovedAtItsIndex() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VMultiSplitPane pane = new VMultiSplitPane();
                Component left = new JLabel("left");
                Component right = new JLabel("right");
                Component middle = new JLabel("middle");
                pane.addPage(left, 0, 0.0);
                pane.addPage(right, 1, 0.6);
                // Index 1 is already taken by right, so middle goes in before it and right moves
                // to index 2.
                pane.addPage(middle, 1, 0.3);

                assertSame(left, pane.getPageComponent(0));
                assertSame(middle, pane.getPageComponent(1));
                assertSame(right, pane.getPageComponent(2));

                pane.removePage(1);
                assertSame(left, pane.getPageComponent(0));
                assertSame(right, pane.getPageComponent(1));
            }
        });
    }

    @Test(timeout = 60000)
    public void dividerLocationsIncludePixelDividers() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VMultiSplitPane pane = new VMultiSplitPane();
                // Gives the 600-pixel width that the expected fractions below are measured
                // against.
                pane.setSize(600, 400);
                pane.addPage(new JLabel("left"), 0, 0.0);
                pane.addPage(new JLabel("middle"), 1, 150);
                pane.addPage(new JLabel("right"), 2, -150);

                // 150 pixels from the left of 600 is 0.25; -150 is read as 150 pixels from the
                // right edge, which is 450 of 600, or 0.75; three pages give two dividers.
                assertArrayEquals(new double[] {0.25, 0.75}, pane.getDividerLocations(), 1e-9);
            }
        });
    }
}
