/*
 * Drives the report client's wizards and properties dialog on the event dispatch thread, against a
 * record report of three orders created before each test. Each wizard is opened with invokeLater,
 * since the opening call returns its view only once the wizard ends. The test finds the shown
 * window by polling Window.getWindows() and steps its pages with doNext and finish. A daemon
 * thread closes every option pane and keeps its message for the refusal assertions, and tearDown
 * disposes all windows. Results cross threads through one-element arrays, and asynchronous results
 * are polled for up to 20 seconds.
 */
package com.zalrizo.report.view.framework.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.chainreport.edit.view.RPTVReportNamePanel;
import com.zalrizo.report.mditable.view.RPTTableView;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.edit.view.RPTVTreeSpecEditorPanel;
import com.zalrizo.report.view.RPTReportTypeRegistry;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.framework.dialogs.RPTVViewPropertyEditorDialog;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionPropertiesRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The report client's New Report wizard (RPTVDefaultActions.createViewAndReportByWizard, as
 * RPTViewManager opens it) driven page by page: a "Grouping Tree" report (config/reportview report
 * type over OrderTree) on an orders record report, shown in a tree view; its refusals; the tree
 * view following a grouping changed in its properties dialog; and the Open View wizard attaching
 * a table view to the orders report.
 */
public class RPTVCreateReportAndViewWizardTest
{
    /**
     * Orders carry Id, Symbol and Qty; the grouping tree groups them by symbol, then by order.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(new Object[] { "Id", "Symbol", "Qty" },
        new int[] { Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeDouble });

    private VFrame frame;
    private RPTRecordReport source;
    /** messages of the option panes the wizard showed, which are closed as a user would */
    private final List<Object> messages = new ArrayList<Object>();
    /**
     * Volatile because tearDown clears it on the test thread while the closer thread reads it.
     */
    private volatile boolean running = true;

    @Before
    public void setUp() throws Exception
    {
        RPTTableViewTest.startClient();
        // the Draft menu actions the client reads from config/app/ActionProperties.xml
        for (String key : new String[] { "wizard.openReportSpec", "wizard.saveReportSpec", "wizard.newReportSpec",
            "wizard.saveAsReportSpec" })
        {
            // Each key is registered with the same string as both its command key and its name.
            ActionProperties properties = new ActionProperties();
            properties.setProperty("ActionCommandKey", key);
            properties.setProperty("Name", key);
            ((ActionPropertiesRegistry)ViewSystem.getActionPropertiesRegistry()).registerActionProperties(properties);
        }
        source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        // Two IBM orders and one SUN order, which the tree views below expect to show as IBM(2)
        // SUN(1).
        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "IBM", 50));
        source.processRecord(order("3", "SUN", 10));
        frame = new VFrame();
        // The closer thread runs for the whole test, so an option pane shown during an
        // invokeAndWait call is closed and the call can return.
        Thread closer = new Thread()
        {
            public void run()
            {
                while (running)
                {
                    for (Window window : Window.getWindows())
                    {
                        // Only a showing dialog is searched, and only for a JOptionPane anywhere
                        // in its content pane; other windows give null and stay open.
                        JOptionPane pane = window.isShowing() && window instanceof JDialog
                            ? find(((JDialog)window).getContentPane(), JOptionPane.class) : null;
                        if (pane != null)
                        {
                            messages.add(pane.getMessage());
                            window.dispose();
                        }
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ex)
                    {
                        // An interrupt ends the closer; otherwise it runs until running is false.
                        return;
                    }
                }
            }
        };
        // As a daemon, the closer does not keep the JVM alive if a test ends without tearDown.
        closer.setDaemon(true);
        closer.start();
    }

    @After
    public void tearDown() throws Exception
    {
        running = false;
        // Disposes every window, including any wizard or dialog left over, so the next test starts
        // with none shown.
        onEdt(new Runnable()
        {
            public void run()
            {
                for (Window window : Window.getWindows())
                {
                    window.dispose();
                }
            }
        });
    }

    private static IRPTRecord order(String id, String symbol, double qty)
    {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(id, "Id");
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    /**
     * Depth-first search of the component hierarchy: the first component of the type wins,
     * otherwise each Container child is searched in turn, and null means none was found.
     */
    private static <T> T find(Container container, Class<T> type)
    {
        for (Component component : container.getComponents())
        {
            T found = type.isInstance(component) ? type.cast(component)
                : component instanceof Container ? find((Container)component, type) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Blocks the test thread until the runnable has run on the event dispatch thread; an exception
     * it throws reaches the caller wrapped in InvocationTargetException.
     */
    private static void onEdt(Runnable runnable) throws Exception
    {
        SwingUtilities.invokeAndWait(runnable);
    }

    private static <T extends Window> T waitForWindow(Class<T> type) throws Exception
    {
        // Checks every 100 ms for up to 20 seconds and returns the first showing window of the
        // type; the AssertionError fails the test when none appears.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            for (Window window : Window.getWindows())
            {
                if (window.isShowing() && type.isInstance(window))
                {
                    return type.cast(window);
                }
            }
        }
        throw new AssertionError(type.getName() + " is not shown");
    }

    /**
     * Opens the wizard as the client does, with the orders report to attach, and steps to the
     * structure page: manager, report type, the orders report checked on the link page.
     */
    private RPTVCreateReportAndViewWizard openWizard(final Object[] view) throws Exception
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // view[0] is filled only when this call returns, which the caller polls for.
                view[0] = RPTVDefaultActions.createViewAndReportByWizard(frame, new IRPTReport[] { source }, true);
            }
        });
        final RPTVCreateReportAndViewWizard wizard = waitForWindow(RPTVCreateReportAndViewWizard.class);
        onEdt(new Runnable()
        {
            public void run()
            {
                // The pages are filled in this order, each doNext moving on from the page just
                // set: manager, then the Grouping Tree report type, then the orders report to
                // link.
                wizard.reportLocationPage_.setManagerName("Local Manager");
                wizard.doNext();
                wizard.reportTypePage_.setReportType(
                    RPTReportTypeRegistry.getInstance().getReportType("Grouping Tree").getReportSpec());
                wizard.doNext();
                wizard.linkToReportsPage_.setSelectedReports(new IRPTReport[] { source });
                wizard.doNext();
            }
        });
        return wizard;
    }

    /** Creates the report of the given name through the wizard and returns its tree view, shown in the frame. */
    private RPTTreeView createView(final String name) throws Exception
    {
        final Object[] view = new Object[1];
        final RPTVCreateReportAndViewWizard wizard = openWizard(view);
        onEdt(new Runnable()
        {
            public void run()
            {
                // The name panel sits somewhere inside the structure page, hence the search.
                find(wizard.reportStructurePage_, RPTVReportNamePanel.class).setReportName(name);
                wizard.doNext();
                // A tree view is chosen as the view of the new report before the wizard finishes
                // from the view list page.
                wizard.viewListPage_.setViewSpecClass(RPTTreeViewSpec.class);
                wizard.doNext();
                wizard.finish();
            }
        });
        // Polls for the view the wizard's call returns, for up to 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && view[0] == null;)
        {
            Thread.sleep(100);
        }
        final RPTTreeView treeView = (RPTTreeView)view[0];
        onEdt(new Runnable()
        {
            public void run()
            {
                // Adds the view to the frame and shows it, on the event dispatch thread.
                frame.getContentPane().add(treeView.getViewComponent());
                frame.pack();
                frame.setVisible(true);
            }
        });
        return treeView;
    }

    /** The names of the root's children once there are the given count of them. */
    private static String rootChildren(final JTree tree, int count) throws Exception
    {
        // Builds a line such as "IBM(2) SUN(1) " from each root child and its child count;
        // splitting it on spaces counts the children.
        final String[] names = new String[1];
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            onEdt(new Runnable()
            {
                public void run()
                {
                    Object root = tree.getModel().getRoot();
                    names[0] = "";
                    for (int i = 0; i < tree.getModel().getChildCount(root); i++)
                    {
                        Object child = tree.getModel().getChild(root, i);
                        names[0] += child + "(" + tree.getModel().getChildCount(child) + ") ";
                    }
                }
            });
            // Stops once the count matches, otherwise retries every 100 ms for up to 20 seconds,
            // and returns the last line seen.
            if (names[0].split(" ").length == count)
            {
                break;
            }
        }
        return names[0].trim();
    }

    @Test(timeout = 60000)
    public void wizardCreatesTheReportAndATreeViewOfIt() throws Exception
    {
        String name = "Orders by symbol " + System.nanoTime();
        RPTTreeView view = createView(name);
        // The report is registered under the name typed on the structure page, and the view
        // carries that name.
        assertTrue(RPTSystem.getReportManager().isReportRegistered(name));
        assertEquals(name, view.getName());
        // the orders report's records grouped by symbol, then by order
        assertEquals("IBM(2) SUN(1)", rootChildren(view.getTreePanel().getTree(), 2));
        // No option pane was shown while the report was created.
        assertEquals(0, messages.size());
    }

    @Test(timeout = 60000)
    public void viewWizardAttachesATableViewToTheReport() throws Exception
    {
        // the client's Open View (RPTViewManager.openViewFromServer)
        final Object[] view = new Object[1];
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Opened with invokeLater like the report wizard, so the test can step through it
                // while the call is pending.
                view[0] = RPTVDefaultActions.createViewAndBindToReportsByWizard(frame);
            }
        });
        final RPTVCreateAndAttachViewWizard wizard = waitForWindow(RPTVCreateAndAttachViewWizard.class);
        onEdt(new Runnable()
        {
            public void run()
            {
                wizard.setReportsToAttach(new IRPTReport[] { source });
                wizard.doNext();
                // The view list page is not a field here, so it is found inside the wizard's
                // content pane.
                find(wizard.getContentPane(), RPTViewSpecListPage.class).setViewSpecClass(RPTTableViewSpec.class);
                wizard.doNext();
                wizard.finish();
            }
        });
        // Waits until the table view exists and holds all three orders.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
            && (view[0] == null || ((RPTTableView)view[0]).getRecords(null).length < 3);)
        {
            Thread.sleep(100);
        }
        assertEquals(3, ((RPTTableView)view[0]).getRecords(null).length);
    }

    @Test(timeout = 60000)
    public void wizardRefusesAnEmptyOrTakenReportName() throws Exception
    {
        final RPTVCreateReportAndViewWizard wizard = openWizard(new Object[1]);
        final String[] pages = new String[3];
        onEdt(new Runnable()
        {
            public void run()
            {
                RPTVReportNamePanel namePanel = find(wizard.reportStructurePage_, RPTVReportNamePanel.class);
                // The first doNext runs with the name still empty, the second with the orders
                // report's own name and the third with a new name; only the third leaves the
                // structure page.
                wizard.doNext();
                pages[0] = wizard.getActivePageName();
                namePanel.setReportName(source.getName());
                wizard.doNext();
                pages[1] = wizard.getActivePageName();
                namePanel.setReportName("Orders by order " + System.nanoTime());
                wizard.doNext();
                pages[2] = wizard.getActivePageName();
            }
        });
        assertEquals("ReportStructurePage", pages[0]);
        assertEquals("ReportStructurePage", pages[1]);
        assertEquals("ViewListPage", pages[2]);
        // Each refusal showed one option pane, which the closer thread dismissed and recorded in
        // order.
        assertEquals(2, messages.size());
        // Only the ending is checked for the empty name, since the message may begin with other
        // text.
        assertTrue(messages.get(0).toString(), messages.get(0).toString().endsWith("Report name is empty."));
        assertEquals("Report \"" + source.getName() + "\" is already registered on manager with name \"Local Manager\"",
            messages.get(1));
    }

    @Test(timeout = 60000)
    public void treeViewFollowsAGroupingChangedInItsProperties() throws Exception
    {
        final RPTTreeView view = createView("Orders by symbol " + System.nanoTime());
        assertEquals("IBM(2) SUN(1)", rootChildren(view.getTreePanel().getTree(), 2));
        // The properties dialog is opened with invokeLater so the test can operate it once
        // waitForWindow finds it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                RPTVDefaultActions.editViewProperties(frame, view);
            }
        });
        final RPTVViewPropertyEditorDialog dialog = waitForWindow(RPTVViewPropertyEditorDialog.class);
        final String[] levels = new String[1];
        onEdt(new Runnable()
        {
            public void run()
            {
                // the symbol level taken out of the tree's levels, then OK (the default button)
                VDualTablePanel levelsPanel = find(find(dialog.getContentPane(), RPTVTreeSpecEditorPanel.class),
                    VDualTablePanel.class);
                // Moving BySymbol out of the target list leaves ByOrder as the only grouping
                // level.
                levelsPanel.fromRightToLeft(new Object[] { "BySymbol" });
                // The target levels are read before OK, so the assertion sees what the dialog
                // applied.
                levels[0] = String.join(",", levelsPanel.getTargetData());
                dialog.getRootPane().getDefaultButton().doClick();
            }
        });
        assertEquals("ByOrder", levels[0]);
        // With only the order level left, the root's children are the three orders, each without
        // children.
        assertEquals("1(0) 2(0) 3(0)", rootChildren(view.getTreePanel().getTree(), 3));
    }
}
