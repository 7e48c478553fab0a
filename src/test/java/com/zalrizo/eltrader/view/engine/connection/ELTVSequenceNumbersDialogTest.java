/*
 * Drives the sequence numbers dialog end to end against engines hosted in process and started from
 * the config/engineview bootstrap. The test thread opens the dialog for INITIATOR. A second
 * thread, started first, finds the dialog, reads the outgoing number shown, enters 42 and presses
 * OK. The test then checks the number shown before the edit and the engine's own number after it.
 */
package com.zalrizo.eltrader.view.engine.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewUtil;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Engine View's sequence numbers dialog, with the engine of config/engineview hosted in
 * process as the Engine View hosts it: the numbers of the initiator are shown, the outgoing one
 * is changed and OK sets it in the engine.
 */
public class ELTVSequenceNumbersDialogTest {

    @Test
    public void outgoingNumberChangedInEngine() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineView", "ELTEngineView");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        ELTVEngineViewFrame.buildFrameManager();
        final ELTConnectionName initiator = new ELTConnectionName("INITIATOR");
        // One-element array, so the anonymous thread can hand back a value that a final local
        // couldn't take; it is written on the event thread and read after the join.
        final long[] shown = new long[1];

        Thread user = new Thread() {
            public void run() {
                try {
                    final ELTVSequenceNumbersDialog dialog = waitForDialog();
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            shown[0] = dialog.getOutSequenceNumber();
                            dialog.outTextField_.setLongValue(42);
                            button(dialog, "OK").doClick();
                        }
                    });
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        };
        user.start();
        ELTVEngineViewUtil.showSequenceNumbersDialog(initiator, true);
        // Waits at most 20 seconds; if the user thread is still running, the assertions run
        // anyway.
        user.join(20000);

        assertEquals(1, shown[0]);
        assertEquals(42, ELTSystem.getEngineProxy().getSeqNum(UserTicket.getSystemTicket(), initiator)[1]);
    }

    private static ELTVSequenceNumbersDialog waitForDialog() throws InterruptedException {
        // A 20-second deadline with a 100 ms sleep after each full scan, so about 200 scans; a
        // dialog that exists but isn't showing is not accepted.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (window instanceof ELTVSequenceNumbersDialog && window.isShowing()) {
                    return (ELTVSequenceNumbersDialog) window;
                }
            }
        }
        throw new AssertionError("no sequence numbers dialog shown");
    }

    /**
     * Depth-first search that returns the first button whose text equals the label exactly, or
     * null when none matches.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = button((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
