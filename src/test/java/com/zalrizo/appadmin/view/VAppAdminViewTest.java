/*
 * Starts the AppAdmin view of config/view/bootstrap.xml through its initializer's
 * finishInitialization and checks the main frame through its components. It reads the status bar
 * labels for the user id and polls the operator tree until this process's operator appears under
 * AppAdminView. It then selects that row, waits for Go to be enabled, sets help in the console's
 * history box and clicks Go. Finally it polls the console output for the echo and the help text.
 * Tree and editor work runs on the event thread through onEdt, and find returns the first
 * component of a type, depth first.
 */
package com.zalrizo.appadmin.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VRiseButton;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The AppAdmin view of config/view/bootstrap.xml, started through its login action as README
 * starts it: its main frame opens whole, with the tree of the
 * registered operators (config/view/RegisteredOperators.view), which shows this process's own
 * operator under its type; selecting the operator in the tree enables the operator console, whose
 * Go runs the typed command on it and shows the operator's output (the help of this process's
 * command interpreter).
 */
public class VAppAdminViewTest
{
    @Test(timeout = 60000)
    public void consoleRunsCommandOnOperatorSelectedInTree() throws Exception
    {
        PastLicenceCheck.start("config/view/bootstrap.xml", "AppAdminView", "AppAdminView");
        PastLicenceCheck.startView();
        // the program's login action: the notification system, then the view
        new VAppAdminView.AppAdminInitializer().finishInitialization(null);
        final VAppAdminView view = VAppAdminView.getInstance();
        // prepare ran to its end (no JMSSystem in this bootstrap, so no notification part): the
        // status bar shows the user
        String status = "";
        // Labels are read one level inside each status bar part and joined with a semicolon after
        // each, so the user id must match a whole label text.
        for (Component part : view.getMainFrame().getStatusBar().getComponents())
        {
            for (Component label : part instanceof Container ? ((Container) part).getComponents() : new Component[0])
            {
                status += label instanceof JLabel ? ((JLabel) label).getText() + ";" : "";
            }
        }
        assertTrue(status, status.contains(GlobalSystem.getUserTicket().getUserId() + ";"));
        // The first operator in the hub's list is the one the tree must show and the command must
        // run on.
        final String handle = GlobalSystem.getAppAdmin().getComponentOperatorList()[0];
        // The tree, the console and its Go button are each the first of their type in depth-first
        // order, looked up once.
        final JTree tree = find(view.getMainFrame(), JTree.class);
        final VOperatorConsole console = find(view.getMainFrame(), VOperatorConsole.class);
        final VRiseButton go = find(console, VRiseButton.class);
        String rows = "";
        // Expanding a row adds its children right below it, and the loop bound is read again on
        // each iteration, so a single pass lists the whole expanded tree; passes repeat every 100
        // ms for up to 20 s.
        for (long end = System.currentTimeMillis() + 20000; !rows.contains(handle) && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            rows = onEdt(new Callable<String>()
            {
                public String call()
                {
                    String rows = "";
                    for (int row = 0; row < tree.getRowCount(); row++)
                    {
                        tree.expandRow(row);
                        rows += tree.getPathForRow(row).getLastPathComponent() + ";";
                    }
                    return rows;
                }
            });
        }
        assertTrue(view.getMainFrame().isShowing());
        // The handle row must come directly after the AppAdminView row, that is, as the first
        // entry under that type.
        assertTrue(rows, rows.contains(";AppAdminView;" + handle + ";"));
        // Go stays disabled until an operator is selected.
        assertFalse(go.isEnabled());

        // the user selects the operator's row, types a command and presses Go
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // Selects the row whose node text equals the handle; if several rows match, the
                // last one wins.
                for (int row = 0; row < tree.getRowCount(); row++)
                {
                    if (tree.getPathForRow(row).getLastPathComponent().toString().equals(handle))
                    {
                        tree.setSelectionRow(row);
                    }
                }
                return null;
            }
        });
        // Go may become enabled some time after the selection, so the test polls every 100 ms for
        // up to 20 s.
        for (long end = System.currentTimeMillis() + 20000; !go.isEnabled() && System.currentTimeMillis() < end; Thread.sleep(100))
        {
        }
        assertTrue("Go enabled on the selected operator", go.isEnabled());
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // The command is placed through the combo box's editor, which is what Go reads as
                // typed text.
                find(console, VHistComboBox.class).getEditor().setItem("help");
                go.doClick();
                return null;
            }
        });
        String text = "";
        // Polls the console output every 100 ms for up to 20 s until the help text appears.
        for (long end = System.currentTimeMillis() + 20000; !text.contains("Print this help") && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            text = console.getCommandOutput().getText();
        }
        // The echo names the command and, on the next line, the operator it ran on.
        assertTrue(text, text.contains("Command executed: help\non operator: " + handle));
        assertTrue(text, text.contains("Print this help"));
    }

    /**
     * Runs the Callable on the event thread and returns its value; an exception it throws comes
     * back from task.get wrapped in an ExecutionException.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Depth-first; a container that is itself of the wanted type is returned before its children
     * are searched; null if nothing matches.
     */
    private static <T> T find(Container container, Class<T> type)
    {
        for (Component component : container.getComponents())
        {
            Object found = type.isInstance(component) ? component
                : component instanceof Container ? find((Container) component, type) : null;
            if (found != null)
            {
                return type.cast(found);
            }
        }
        return null;
    }
}
