/*
 * Builds a query table view on the event thread for the BySymbol level of the report that
 * ordersBySymbol feeds. It attaches the view with a level node state query and polls until both
 * symbol rows arrive, then compares what the alert table shows.
 */
package com.zalrizo.report.querytable.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.mditree.view.RPTTreeViewTest;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.RPTClientTableInfo;
import com.zalrizo.view.VFrame;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The result of a query for the nodes of a tree level, one record a node, shown in a query table
 * view the view system of config/reportview creates, with the level's grouper and fields as its
 * columns.
 */
public class RPTQueryTableViewTest
{
    @Test(timeout = 60000)
    public void queryTableShowsTheNodesOfALevel() throws Exception
    {
        final IRPTReport report = RPTTreeViewTest.ordersBySymbol();
        // Default Table settings with columns BySymbol, Symbol and TotalQty for tree OrderTree;
        // BySymbol is also passed as the level the view shows.
        final RPTQueryTableViewSpec spec = new RPTQueryTableViewSpec("Symbols", new RPTClientTableInfo("OrderTree", null),
            RPTQueryTableSubViewCreatorRegistry.getInstance().getCreator("Table").createDefaultSettings(null,
                new Object[] { "BySymbol", "Symbol", "TotalQty" }, "OrderTree"),
            null, "BySymbol", new RPTAlertSpec[0], null, null, null, null, true);
        final RPTQueryTableView[] view = new RPTQueryTableView[1];
        final VFrame frame = new VFrame();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    view[0] = (RPTQueryTableView)RPTViewSystem.createView(spec);
                    // The level node query asks the report for the BySymbol nodes, one record
                    // each, instead of the raw orders.
                    view[0].startListening(report, new RPTLevelNodeRecordsStateQuery("BySymbol"));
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
        // Polls every 100 ms for up to 20 seconds until the view holds two records, IBM and SUN;
        // after that the assertion decides.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
            && view[0].getRecords(null).length < 2;)
        {
            Thread.sleep(100);
        }
        assertEquals(2, view[0].getRecords(null).length);
        // a row a symbol: its group value, its symbol and its quantities summed
        assertEquals("BySymbol Symbol TotalQty|IBM IBM 150|SUN SUN 10|", RPTTableViewTest.shown(view[0].getAlertTable()));
        frame.dispose();
    }
}
