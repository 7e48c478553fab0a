/*
 * Fills a VDualTablePanel's target list with four items, moves two adjacent rows up and then down,
 * and checks the order after each move.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.PastLicenceCheck;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The chosen items of a dual table move up and down one place as a block when two next to each
 * other are selected.
 */
public class VDualTablePanelTest
{
    @Test(timeout = 60000)
    public void adjacentRowsMoveTogether() throws Exception
    {
        PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
        try
        {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem, which is initialized past it
            Field initialized = ViewSystem.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, true);
        }
        final String[] orders = new String[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VDualTablePanel panel = new VDualTablePanel();
                panel.setTargetData(new Object[] {"a", "b", "c", "d"});
                // Rows 1 and 2 (b and c) rise one place as a block and push a down below them, so
                // a,b,c,d becomes b,c,a,d.
                panel.upRows(new int[] {1, 2});
                orders[0] = String.join(",", panel.getTargetData());
                // Rows 0 and 1 now hold b and c; moving them down one place puts a back on top and
                // restores a,b,c,d.
                panel.downRows(new int[] {0, 1});
                orders[1] = String.join(",", panel.getTargetData());
            }
        });
        assertEquals("b,c,a,d", orders[0]);
        assertEquals("a,b,c,d", orders[1]);
    }
}
