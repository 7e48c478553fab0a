package com.zalrizo.eltrader.view.appadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.appadmin.view.VAppAdminFrame;
import com.zalrizo.appadmin.view.VAppAdminView;
import com.zalrizo.appadmin.view.VOperatorConsole;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.esevent.SevereSystemErrorEvent;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VSplashScreen;
import com.zalrizo.view.notification.AlertDialogAction;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The engine's AppAdmin view as README starts it (config/engineview, process type ELTAppAdminView,
 * the engine tools' splash screen), with the engines of config/engine up in the process: its login
 * action opens the whole engine frame, whose tree shows this process's operator under its type;
 * the console runs a command on the operator selected there; Help > About shows the splash image.
 */
public class ELTVEngineAppAdminViewTest {

    @Test(timeout = 60000)
    public void loginOpensFrameWhoseConsoleRunsCommandOnSelectedOperator() throws Exception {
        System.setProperty("directoryUserHomeBase", "Users");
        System.setProperty("splashScreenConfig", "config/engineview/Splash.xml");
        VSplashScreen.getInstance().startSplash();
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTAppAdminView", "ELTAppAdminView");
        PastLicenceCheck.startView();
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        // the program's login action: the notification system, then the view
        new ELTVEngineAppAdminView.ELTVEngineAppAdminInitializer() {
            void logIn() throws Exception {
                finishInitialization(null);
            }
        }.logIn();

        final VAppAdminFrame frame = VAppAdminView.getInstance().getMainFrame();
        assertTrue(VAppAdminView.getInstance() instanceof ELTVEngineAppAdminView);
        assertTrue(frame.isShowing());
        // prepare ran through its notification part: the message dialog action (VAppAdminFrame:342),
        // set as the default for severe errors
        assertNotNull(JMSNotificationSystem.getActionManagerInstance().getAction("Severe Errors", AlertDialogAction.NAME));
        // on the topic of the shipped Severe Errors alias: a severe error published as GlobalSystem's
        // watcher publishes one pops the Message Dialog
        SevereSystemErrorEvent error = new SevereSystemErrorEvent();
        error.setErrorMessage("Watcher detected a locked pinger");
        GlobalSystem.publishSevereSystemErrorEvent(error);
        Dialog message = null;
        for (long end = System.currentTimeMillis() + 20000; message == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                message = window.isShowing() && window instanceof Dialog && "Message".equals(((Dialog) window).getTitle()) ? (Dialog) window : message;
            }
        }
        assertNotNull(message);
        message.setVisible(false);
        final String handle = GlobalSystem.getAppAdmin().getComponentOperatorList()[0];
        final JTree tree = find(frame, JTree.class);
        final VOperatorConsole console = find(frame, VOperatorConsole.class);
        final VRiseButton go = find(console, VRiseButton.class);
        String rows = "";
        for (long end = System.currentTimeMillis() + 20000; !rows.contains(handle) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            rows = onEdt(new Callable<String>() {
                public String call() {
                    String rows = "";
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        tree.expandRow(row);
                        rows += tree.getPathForRow(row).getLastPathComponent() + ";";
                    }
                    return rows;
                }
            });
        }
        assertTrue(rows, rows.contains(";ELTAppAdminView;" + handle + ";"));

        // the user selects the operator's row, types a command and presses Go
        onEdt(new Callable<Object>() {
            public Object call() {
                for (int row = 0; row < tree.getRowCount(); row++) {
                    if (tree.getPathForRow(row).getLastPathComponent().toString().equals(handle)) {
                        tree.setSelectionRow(row);
                    }
                }
                return null;
            }
        });
        for (long end = System.currentTimeMillis() + 20000; !go.isEnabled() && System.currentTimeMillis() < end; Thread.sleep(100)) {
        }
        onEdt(new Callable<Object>() {
            public Object call() {
                find(console, VHistComboBox.class).getEditor().setItem("help");
                go.doClick();
                return null;
            }
        });
        String text = "";
        for (long end = System.currentTimeMillis() + 20000; !text.contains("FIXEngine command group") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            text = console.getCommandOutput().getText();
        }
        assertTrue(text, text.contains("Command executed: help\non operator: " + handle));
        assertTrue(text, text.contains("FIXEngine command group"));

        // Help > About shows the engine tools' splash as an About window the size of its image
        onEdt(new Callable<Object>() {
            public Object call() {
                find(frame.getJMenuBar(), VDefaultHelpMenu.class).getAboutMenuItem().doClick();
                return null;
            }
        });
        for (long end = System.currentTimeMillis() + 20000; !VSplashScreen.getSplashWindow().isShowing() && System.currentTimeMillis() < end; Thread.sleep(100)) {
        }
        assertTrue(VSplashScreen.getSplashWindow().isShowing());
        assertEquals(new Dimension(400, 240), VSplashScreen.getSplashWindow().getSize());
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            Object found = type.isInstance(component) ? component
                : component instanceof Container ? find((Container) component, type) : null;
            if (found != null) {
                return type.cast(found);
            }
        }
        return null;
    }
}
