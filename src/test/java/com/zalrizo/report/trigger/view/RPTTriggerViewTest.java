/*
 * Feeds orders through a record report into a chain report with a table element and a
 * false-to-true trigger, shows a trigger view of that chain in a frame, and checks the view's tree
 * and table. The view is created, and every Swing read is done, on the event dispatch thread
 * through invokeAndWait, while records are fed from the test thread. Results come back through
 * final one-element arrays. The test polls because alerts reach the tree asynchronously.
 */
package com.zalrizo.report.trigger.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTElementSpec;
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
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerSourceActions;
import com.zalrizo.report.trigger.falsetotrue.table.RPTFalseToTrueTableTriggerElementSpec;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.basetree.RPTVTree;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The alerts of a false-to-true trigger behind a table element (config/report OrderTable) shown in
 * a trigger view the view system of config/reportview creates: each alert is a node of the
 * trigger tree under its trigger and entity, and the events selected in the tree fill the table.
 */
public class RPTTriggerViewTest
{
    /**
     * Order records carry Symbol as alphanumeric and Qty as a double; DoubleQty is a column of the
     * table element only.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    private static IRPTRecord order(String id, String symbol, double qty)
    {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    /**
     * Counts the events in the view's tree, then selects them and counts the table's rows.
     */
    private static int[] count(final RPTVTree tree, final JTable table) throws Exception
    {
        // Index 0 holds the tree's event count and index 1 the table's row count after selection,
        // since the runnable cannot return values.
        final int[] count = new int[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Level 3 holds the event nodes below trigger and entity; each call also selects
                // them again, so the table count matches the tree as it is now.
                count[0] = RPTVTree.collectNodesOnLevel(3, tree.getModel()).size();
                tree.selectNodesOnLevel(3);
                count[1] = table.getRowCount();
            }
        });
        return count;
    }

    @Test(timeout = 60000)
    public void triggerViewShowsTheAlertsOfItsReport() throws Exception
    {
        RPTTableViewTest.startClient();
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        // The trigger takes Qty > 0 and DoubleQty > 100 as its two expressions over OrderTable,
        // reports Symbol, and accepts all source actions.
        final IRPTReport report = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Big orders " + System.nanoTime(), new IRPTElementSpec[] {
                new RPTTableElementSpec(new Object[] { "Symbol", "Qty", "DoubleQty" }, "OrderTable", null),
                new RPTFalseToTrueTableTriggerElementSpec("BigOrder", "Qty > 0", "DoubleQty > 100", "Big order", "Order", "Big order",
                    "OrderTable", new Object[] { "Symbol" }, IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS) }));
        source.addListener(report, RPTCompleteStateQuery.getDefaultInstance());

        final RPTTriggerView[] view = new RPTTriggerView[1];
        final VFrame frame = new VFrame();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    view[0] = (RPTTriggerView)RPTViewSystem.createView(new RPTTriggerViewSpec("Big orders"));
                    view[0].startListening(report, RPTCompleteStateQuery.getDefaultInstance());
                }
                catch (Exception ex)
                {
                    // Runnable.run cannot throw checked exceptions, so a failure to create or
                    // start the view is rethrown unchecked and reaches the test as the cause of
                    // invokeAndWait's InvocationTargetException.
                    throw new RuntimeException(ex);
                }
                frame.getContentPane().add(view[0].getViewComponent());
                frame.pack();
                frame.setVisible(true);
            }
        });
        // Orders 1 and 3 are IBM and order 2 is SUN; the assertions below expect two events in the
        // tree.
        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "SUN", 10));
        source.processRecord(order("3", "IBM", 150));

        RPTVTree tree = view[0].getTriggerPanel().getTree();
        JTable table = view[0].getTriggerPanel().getTable();
        // Polls every 100 ms for up to 20 seconds until the tree shows two events; the assertions
        // then count again, selecting afresh.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && count(tree, table)[0] < 2;)
        {
            Thread.sleep(100);
        }
        assertEquals("events in the tree", 2, count(tree, table)[0]);
        assertEquals("events in the table", 2, count(tree, table)[1]);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Disposes the frame on the event dispatch thread so no window stays open for
                // later tests.
                frame.dispose();
            }
        });
    }
}
