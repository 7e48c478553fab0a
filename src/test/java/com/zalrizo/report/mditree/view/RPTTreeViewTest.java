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
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeLevelSpec;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Orders of a record report grouped by symbol, then by order (config/report OrderTree), shown in
 * a tree view the view system of config/reportview creates; expanding a symbol drills down to its
 * orders.
 */
public class RPTTreeViewTest
{
    private static final RPTRecordContext ORDER = new RPTRecordContext(new Object[] { "Id", "Symbol", "Qty" },
        new int[] { Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeDouble });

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

    @Test(timeout = 60000)
    public void treeViewDrillsDownToTheOrdersOfASymbol() throws Exception
    {
        RPTTableViewTest.startClient();
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        RPTGroupingTreeElementSpec treeSpec = new RPTGroupingTreeElementSpec(new RPTLevelSpec[] {
            new RPTGroupingTreeLevelSpec("BySymbol", null, new Object[] { "Symbol", "TotalQty" }, false),
            new RPTGroupingTreeLevelSpec("ByOrder", null, new Object[] { "TotalQty" }, false) },
            null, -1, -1, false, null, "OrderTree");
        final IRPTReport report = RPTSystem.getReportManager().createReport(
            new RPTChainReportSpec("Orders by symbol " + System.nanoTime(), new RPTGroupingTreeElementSpec[] { treeSpec }));
        source.addListener(report, RPTCompleteStateQuery.getDefaultInstance());
        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "IBM", 50));
        source.processRecord(order("3", "SUN", 10));

        final RPTTreeViewSpec spec = new RPTTreeViewSpec("Orders by symbol", new RPTClientTreeElementSpec(treeSpec));
        final RPTTreeView[] view = new RPTTreeView[1];
        final VFrame frame = new VFrame();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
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
        final JTree tree = view[0].getTreePanel().getTree();
        final Object root = tree.getModel().getRoot();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && childCount(tree, root) < 2;)
        {
            Thread.sleep(100);
        }
        assertEquals(2, childCount(tree, root));
        final Object ibm = tree.getModel().getChild(root, 0);
        assertEquals("IBM", ibm.toString());
        assertEquals(2, childCount(tree, ibm));
        final int[] rows = new int[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                rows[0] = tree.getRowCount();
                tree.expandPath(new TreePath(new Object[] { root, ibm }));
                rows[1] = tree.getRowCount();
            }
        });
        // the two orders of IBM are shown below it
        assertEquals(rows[0] + 2, rows[1]);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame.dispose();
            }
        });
    }
}
