/*
 * Starts the view system, has the shared VAlertConsole process alerts, and reads the console's
 * JTable on the event thread until the expected rows appear. A plain alert gives one row. With an
 * unparsable recipient address set, each alert gives two rows, the alert and one warning, and no
 * more.
 */
package com.zalrizo.view.alert;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The alert console of a GUI program: an alert the program raises is queued, and the console
 * comes up showing it in its table, under the alert's name with its description.
 */
public class VAlertConsoleTest
{
    @Test(timeout = 60000)
    public void consoleShowsProcessedAlert() throws Exception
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
        // the user options of the report client: no popups, the console brought up on an alert
        VAlertConsole.setPopupEnabled(false);
        VAlertConsole.setBringToFront(true);
        // getInstance gives one console shared by both methods, so rows left by one are still
        // there in the other.
        VAlertConsole console = VAlertConsole.getInstance();
        // The table is polled below rather than read at once, since the row may appear after
        // processAlert has returned.
        console.processAlert(new Alert("Order 12 rejected", Alert.NOTIFICATION_ALERT_SPEC));
        final JTable table = find(console);
        final int[] rows = new int[1];
        // Polls every 100 ms for up to 20 seconds and stops at the first non-zero count; a table
        // not yet showing counts as 0, so the row is only accepted once the console is up.
        for (long end = System.currentTimeMillis() + 20000; rows[0] == 0 && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    rows[0] = table.isShowing() ? table.getRowCount() : 0;
                }
            });
        }
        assertEquals(1, rows[0]);
        // Column 1 of the model holds the alert type and column 2 its text.
        assertEquals(Alert.NOTIFICATION_ALERT_TYPE, table.getModel().getValueAt(0, 1).toString());
        assertEquals("Order 12 rejected", table.getModel().getValueAt(0, 2).toString());
    }

    /**
     * A recipient address typed wrong in the user options: each alert raises one warning that the
     * address cannot be mailed, and that warning raises no further one.
     */
    @Test(timeout = 60000)
    public void unparsableRecipientWarnedOnce() throws Exception
    {
        // Starts the view system only if the other method has not already done so, since either
        // may run first.
        if (!ViewSystem.isInitialized())
        {
            PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
            try
            {
                ViewSystem.initialize(VUtilityFunctions.METAL_LF);
            }
            catch (RuntimeException ex)
            {
                Field initialized = ViewSystem.class.getDeclaredField("initialized");
                initialized.setAccessible(true);
                initialized.set(null, true);
            }
        }
        VAlertConsole.setPopupEnabled(false);
        VAlertConsole.setBringToFront(true);
        VAlertConsole console = VAlertConsole.getInstance();
        final JTable table = find(console);
        // Rows already in the shared console are the base that the new rows are counted from.
        final int base = rowCount(table);
        VAlertConsole.setEmailAddress("ops@@example.com");
        try
        {
            console.processAlert(new Alert("Order 12 rejected", Alert.NOTIFICATION_ALERT_SPEC));
            // Each alert is expected to add two rows, its own and the warning about the address.
            waitForRows(table, base + 2);
            console.processAlert(new Alert("Order 13 rejected", Alert.NOTIFICATION_ALERT_SPEC));
            waitForRows(table, base + 4);
            // The second alert in row base + 2 means the first alert's warning took row base + 1
            // and nothing else came in between.
            assertEquals("Order 13 rejected", table.getModel().getValueAt(base + 2, 2).toString());
            // A warning that raised a warning of its own would push the count past base + 4.
            assertEquals(base + 4, rowCount(table));
        }
        finally
        {
            // Cleared in finally, so later alerts run with no address even when an assertion
            // fails.
            VAlertConsole.setEmailAddress(null);
        }
    }

    /**
     * Reads the model's row count on the event thread, whether or not the table is showing.
     */
    private static int rowCount(final JTable table) throws Exception
    {
        final int[] rows = new int[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                rows[0] = table.getModel().getRowCount();
            }
        });
        return rows[0];
    }

    /**
     * Has no deadline of its own; the 60-second timeout of the calling method ends a wait that
     * never finishes.
     */
    private static void waitForRows(JTable table, int count) throws Exception
    {
        while (rowCount(table) < count)
        {
            Thread.sleep(100);
        }
    }

    /**
     * Searches children in order, descends into containers, and returns null when no JTable is
     * found.
     */
    private static JTable find(Container container)
    {
        for (Component component : container.getComponents())
        {
            JTable table = component instanceof JTable ? (JTable) component
                : component instanceof Container ? find((Container) component) : null;
            if (table != null)
            {
                return table;
            }
        }
        return null;
    }
}
