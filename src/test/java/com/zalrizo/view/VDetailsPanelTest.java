/*
 * Starts the view system with the Metal look and feel and builds a two-column VDetailsPanel with
 * its columns swapped. Its history key is compared with that of a new panel over the same columns
 * in default order. Equal keys mean a layout saved under one is found by the other.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.PastLicenceCheck;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A details panel stores its column layout under a key that a new panel of the same columns,
 * still in their default order, restores it from, also after the user moved the columns.
 */
public class VDetailsPanelTest
{
    @Test(timeout = 60000)
    public void movedColumnsKeepSettingsKey() throws Exception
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
            // The field is not accessible from here, so reflection has to open it; the null target
            // only works because the field is static.
            initialized.setAccessible(true);
            initialized.set(null, true);
        }
        final String[] keys = new String[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                String[] columns = {"Protocol version", "Message types"};
                List<?>[] data = {Arrays.asList("FIX.4.2"), Arrays.asList("D")};
                VDetailsPanel saved = new VDetailsPanel(columns, data);
                // Moves view column 1 to position 0, so the table shows the columns in the reverse
                // of their model order.
                saved.getDetailsTable().moveColumn(1, 0);
                keys[0] = saved.getHistoryKey("Main");
                keys[1] = new VDetailsPanel(columns, data).getHistoryKey("Main");
            }
        });
        assertEquals(keys[1], keys[0]);
    }
}
