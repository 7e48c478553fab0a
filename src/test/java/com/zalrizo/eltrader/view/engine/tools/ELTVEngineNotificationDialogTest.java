/*
 * Checks that Reset To Default in the notification dialog brings back the default event types
 * after all of them were removed. The engines are started, the notification system is initialised,
 * and its alias map is then replaced with an empty one. The test thread shows the dialog modally
 * on the event thread. A user thread finds the dialog, clicks Reset, records the aliases the
 * action manager then holds and presses Cancel. The recorded set must equal the default map's
 * keys.
 */
package com.zalrizo.eltrader.view.engine.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.view.engine.framework.ELTViewJMSUtil;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.jms.Topic;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Engine View's event notifications dialog, with the engines of config/engineview hosted in
 * process as the Engine View hosts them: with no event types left, Reset To Default brings back
 * the default event types of the engines' connections.
 */
public class ELTVEngineNotificationDialogTest {

    @Test(timeout = 60000)
    public void resetToDefaultRestoresDefaultEventTypes() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineView", "ELTEngineView");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        ELTViewJMSUtil.initializeNotificationSystem();
        // the user has removed every event type
        JMSNotificationSystem.getActionManagerInstance().setAliasToTopicsMap(new HashMap<String, Topic[]>());

        final AbstractButton[] reset = new AbstractButton[1];
        final Set<String> aliases = new HashSet<String>();
        Thread user = new Thread() {
            public void run() {
                try {
                    final ELTVEngineNotificationDialog dialog = waitForDialog();
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            reset[0] = button(dialog, "Reset To Default");
                            if (reset[0] != null && reset[0].isShowing()) {
                                reset[0].doClick();
                            }
                            // Read right after the reset and before Cancel, so the state the reset
                            // produced is what gets checked, whatever Cancel does afterward.
                            aliases.addAll(JMSNotificationSystem.getActionManagerInstance().getAllAliases());
                            button(dialog, "Cancel").doClick();
                        }
                    });
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        };
        user.start();
        // The modal dialog's own event loop keeps running the events that the user thread posts
        // with invokeAndWait, so its clicks run while showModal waits. Cancel closes the dialog,
        // which lets this call return.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new ELTVEngineNotificationDialog(null).showModal();
            }
        });
        user.join(20000);

        assertNotNull(reset[0]);
        // The default keys are copied into a HashSet, so the two are compared as plain sets of
        // alias names.
        assertEquals(new HashSet<String>(ELTViewJMSUtil.getDefaultAliasToTopics().keySet()), aliases);
        assertTrue(aliases.contains("Engine Connections"));
    }

    private static ELTVEngineNotificationDialog waitForDialog() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (window instanceof ELTVEngineNotificationDialog && window.isShowing()) {
                    return (ELTVEngineNotificationDialog) window;
                }
            }
        }
        throw new AssertionError("no notification dialog shown");
    }

    /**
     * Same depth-first search by exact button text as in the other dialog tests; it returns null
     * when nothing matches.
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
