package com.zalrizo.view.alert;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * An alert processed by the console reaches the table of a viewer registered with it.
 */
public class VAlertConsoleTest {

    @Test(timeout = 60000)
    public void processedAlertIsShownInRegisteredViewer() throws Exception {
        final AtomicReference<VTableAlertViewer> viewer = new AtomicReference<VTableAlertViewer>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                viewer.set(new VTableAlertViewer());
                VAlertConsole.getInstance().registerViewer(viewer.get());
            }
        });

        VAlertConsole.getInstance().processAlert(new DefaultAlertWithDetails("Disk", "Disk is full", "details"));

        final Object[] description = new Object[1];
        for (int i = 0; i < 200 && description[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (viewer.get().getTable().getRowCount() > 0) {
                        description[0] = viewer.get().getTable().getValueAt(0, AlertDataModel.DESC_COLUMN_INDEX);
                    }
                }
            });
        }
        assertEquals("Disk is full", description[0]);
    }
}
