/*
 * Drives the Swing tree view against a live chain report. ordersBySymbol feeds three orders
 * through a record report into a two-level grouping report. show builds the view on the event
 * thread, attaches it to that report and polls until the root holds both symbols. The tests then
 * expand the IBM node or drill down into it. Every read or change of Swing state goes through
 * SwingUtilities.invokeAndWait, each view test shows its own VFrame and disposes it at the end,
 * and the last test checks only the view spec.
 */
package com.zalrizo.report.mditree.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeLevelSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.basetree.RPTVTree;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTLevelSettings;
import com.zalrizo.report.view.util.mditree.RPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.RPTTreeSelectionViewCreatorRegistry;
import com.zalrizo.report.view.util.mditree.table.RPTBaseTreeSelectionTableView;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Orders of a record report grouped by symbol, then by order (config/report OrderTree), shown in
 * a tree view the view system of config/reportview creates; expanding a symbol drills down to its
 * orders, and so does the Level Down action from a symbol chosen in the table of the root's
 * children.
 */
public class RPTTreeViewTest
{
    /**
     * Field layout of every order record: Id and Symbol as text, Qty as a double. The builder in
     * order sets fields by these names, so each name used there must be declared here.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(new Object[] { "Id", "Symbol", "Qty" },
        new int[] { Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeDouble });

    /**
     * Builds one order whose identifier is its Id, so the record report keeps orders 1, 2 and 3 as
     * separate records even when two of them share a symbol.
     */
    private static IRPTRecord order(String id, String symbol, double qty)
    {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        // start must come before the setters, and finish returns the completed record; a new
        // builder is made per call, so nothing carries over between orders.
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(id, "Id");
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    /**
     * Reads a node's child count on the event dispatch thread, where Swing tree models are meant
     * to be read. The result comes out through a one-element array because the anonymous Runnable
     * can only reach final locals.
     */
    private static int childCount(final JTree tree, final Object node) throws Exception
    {
        final int[] count = new int[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                count[0] = tree.getModel().getChildCount(node);
            }
        });
        return count[0];
    }

    /**
     * Grouping tree that both the chain report and the view's client tree are built from. Level
     * BySymbol groups orders by symbol, level ByOrder splits each symbol into its orders, and both
     * levels carry Symbol and TotalQty; getGrouperIds later returns the two level ids for the
     * panel settings.
     */
    private static final RPTGroupingTreeElementSpec TREE = new RPTGroupingTreeElementSpec(new RPTLevelSpec[] {
        new RPTGroupingTreeLevelSpec("BySymbol", null, new Object[] { "Symbol", "TotalQty" }, false),
        new RPTGroupingTreeLevelSpec("ByOrder", null, new Object[] { "Symbol", "TotalQty" }, false) }, null, -1, -1, false, null, "OrderTree");

    /**
     * Starts the report client and returns a report of orders IBM 100, IBM 50 and SUN 10 of a
     * record report, grouped by symbol, then by order (config/report OrderTree).
     */
    public static IRPTReport ordersBySymbol() throws Exception
    {
        // Starts the report client through the table view test's helper before any report is
        // created through the manager.
        RPTTableViewTest.startClient();
        // System.nanoTime in the names keeps apart the reports made by separate calls when several
        // tests build them in one process.
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        IRPTReport report = RPTSystem.getReportManager().createReport(
            new RPTChainReportSpec("Orders by symbol " + System.nanoTime(), new RPTGroupingTreeElementSpec[] { TREE }));
        // The grouping report listens before any record is fed, so it sees all three orders: IBM
        // gets orders 1 and 2 with TotalQty 100 + 50 = 150, and SUN gets only order 3 with 10.
        source.addListener(report, RPTCompleteStateQuery.getDefaultInstance());
        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "IBM", 50));
        source.processRecord(order("3", "SUN", 10));
        return report;
    }

    /**
     * Shows the orders by symbol in a tree view with the given panel settings; waits until both
     * symbols are shown.
     */
    private static RPTTreeView show(IRPTTreePanelSettings panelSettings, final VFrame frame) throws Exception
    {
        final IRPTReport report = ordersBySymbol();
        final RPTTreeViewSpec spec = new RPTTreeViewSpec("Orders by symbol", new RPTClientTreeInfo(
            new RPTClientTreeElementSpec(TREE), null), panelSettings, new RPTAlertSpec[0], null, null);
        // One-element array so the view created inside the Runnable can be returned to the caller.
        final RPTTreeView[] view = new RPTTreeView[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The view is created, attached to the report and added to the frame in one
                    // event-thread task. A checked exception is rethrown unchecked because run
                    // cannot declare it, and invokeAndWait then passes it on wrapped in an
                    // InvocationTargetException.
                    view[0] = (RPTTreeView)RPTViewSystem.createView(spec);
                    view[0].startListening(report, RPTCompleteStateQuery.getDefaultInstance());
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
                frame.getContentPane().add(view[0].getViewComponent());
                frame.pack();
                frame.setVisible(true);
            }
        });
        JTree tree = view[0].getTreePanel().getTree();
        // Polls every 100 ms for up to 20 seconds until the root has its two symbol nodes, IBM and
        // SUN. If time runs out, the assertion below fails instead of the loop hanging the test.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
            && childCount(tree, tree.getModel().getRoot()) < 2;)
        {
            Thread.sleep(100);
        }
        assertEquals(2, childCount(tree, tree.getModel().getRoot()));
        return view[0];
    }

    @Test(timeout = 60000)
    public void treeViewDrillsDownToTheOrdersOfASymbol() throws Exception
    {
        final VFrame frame = new VFrame();
        RPTTreeView view = show(null, frame);
        final JTree tree = view.getTreePanel().getTree();
        // Child 0 of the root is expected to be IBM, with its two orders, 1 and 2, as its
        // children.
        final Object root = tree.getModel().getRoot();
        final Object ibm = tree.getModel().getChild(root, 0);
        assertEquals("IBM", ibm.toString());
        assertEquals(2, childCount(tree, ibm));
        final int[] rows = new int[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Both row counts are taken in the same event-thread task, so no update from the
                // report can land between them. Expanding a collapsed IBM with two order children
                // adds exactly two visible rows.
                rows[0] = tree.getRowCount();
                tree.expandPath(new TreePath(new Object[] { root, ibm }));
                rows[1] = tree.getRowCount();
            }
        });
        // the two orders of IBM are shown below it
        assertEquals(rows[0] + 2, rows[1]);
        // Disposing closes the frame opened by show, on the event thread like the other Swing
        // calls in this test.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame.dispose();
            }
        });
    }

    @Test(timeout = 60000)
    public void levelDownActionShowsTheOrdersOfTheSymbolChosenInTheTable() throws Exception
    {
        // a table of the children of the selected node on each level
        RPTTreePanelSettings panelSettings = new RPTTreePanelSettings();
        // Gives each level, BySymbol and ByOrder, one selection view from the Table creator, using
        // that creator's default settings for the level in tree OrderTree.
        Object[] levels = TREE.getGrouperIds();
        for (Object level : levels)
        {
            panelSettings.setLevelSettings(level, new RPTLevelSettings(new IRPTTreeSelectionViewSettings[] {
                RPTTreeSelectionViewCreatorRegistry.getInstance().getTreeSelectionViewCreator("Table")
                    .createDefaultSettings(levels, "OrderTree", level) }));
        }
        final VFrame frame = new VFrame();
        final RPTTreeView view = show(panelSettings, frame);
        // Slots filled inside the event-thread task: the row count of the BySymbol table, the
        // level after Level Down, the selected node's text and the row count of the ByOrder table.
        final Object[] shown = new Object[4];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                RPTVTree tree = view.getTreePanel().getTree();
                // Selecting row 0 fills the BySymbol table with the selected node's children,
                // expected to be IBM and SUN.
                tree.setSelectionRow(0);
                JTable symbols = ((RPTBaseTreeSelectionTableView)view.getTreePanel().getTreeSelectionViewAt("BySymbol", 0))
                    .getTable();
                shown[0] = symbols.getRowCount();
                // Selects the table row whose first column reads IBM; if no row matches, nothing
                // is selected.
                for (int row = 0; row < symbols.getRowCount(); row++)
                {
                    if ("IBM".equals(String.valueOf(symbols.getValueAt(row, 0))))
                    {
                        symbols.setRowSelectionInterval(row, row);
                    }
                }
                // Level Down, as its key in the tree runs it
                tree.getActionMap().get(tree.getInputMap().get(KeyStroke.getKeyStroke("alt RIGHT"))).actionPerformed(null);
                // These reads come right after the action in the same task, so the drill-down must
                // take effect synchronously. The current level is then ByOrder, the tree's
                // selection has moved to IBM, and the ByOrder table lists IBM's two orders.
                shown[1] = view.getTreePanel().getCurrentLevelIdentifier();
                shown[2] = String.valueOf(tree.getSelectionPath().getLastPathComponent());
                shown[3] = ((RPTBaseTreeSelectionTableView)view.getTreePanel().getTreeSelectionViewAt("ByOrder", 0))
                    .getTable().getRowCount();
            }
        });
        assertEquals(2, shown[0]);
        assertEquals("ByOrder", shown[1]);
        assertEquals("IBM", shown[2]);
        // IBM's two orders
        assertEquals(2, shown[3]);
        frame.dispose();
    }

    @Test
    public void customFieldsAddedAgainToALevelJoinItsOwn()
    {
        // Built from the tree spec alone, so this test needs no client, report or frame.
        RPTTreeViewSpec spec = new RPTTreeViewSpec("Orders", TREE);
        spec.addCustomTreeFields("BySymbol", new IFieldMetaData[] { new AbstractFieldMetaData(0, "AvgQty", Value.typeDouble) });
        // A second call for BySymbol adds its field to the ones already there instead of replacing
        // them, so the level holds AvgQty and MaxQty, a count of 2.
        spec.addCustomTreeFields("BySymbol", new IFieldMetaData[] { new AbstractFieldMetaData(1, "MaxQty", Value.typeDouble) });
        assertEquals(2, spec.getCustomTreeFields().getFieldMetaDataCount("BySymbol"));
    }
}
