/*
 * Checks that a time series view shows as a table the points held by a time series element. A
 * chain report receives three points, then a view is built and started on the Swing event thread
 * from a spec with the default table settings. The test then polls the view's table on that thread
 * until three rows appear or twenty seconds pass. All access to Swing components stays on the
 * event thread, and values are passed out through final arrays.
 */
package com.zalrizo.report.timeseries.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordContext;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordEvent;
import com.zalrizo.report.timeseries.view.table.RPTTimeSeriesSubViewTable;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The points of a time series element shown in a time series view, which the view system of
 * config/reportview creates with a table of the default time series metadata.
 */
public class RPTTimeSeriesViewTest
{
    /**
     * The entity field is named Value here, as the default time series table metadata expects.
     */
    private static final RPTTimeSeriesRecordContext PRICES = new RPTTimeSeriesRecordContext(new Object[] { "IBM" },
        new RPTRecordContext(new Object[] { "Time" }, new int[] { Value.typeDouble }),
        new RPTRecordContext(new Object[] { "Value" }, new int[] { Value.typeDouble }));

    @Test(timeout = 60000)
    public void timeSeriesViewShowsThePointsOfItsReport() throws Exception
    {
        // Starts the client side that the view system needs before any view is created.
        RPTTableViewTest.startClient();
        // A buffer of ten keeps all three points, so none is removed before the view reads them.
        final IRPTReport report = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Prices " + System.nanoTime(), new RPTTimeSeriesElementSpec[] { new RPTTimeSeriesElementSpec(10, "Prices") }));
        RPTRecordEventContext context = new RPTRecordEventContext(PRICES);
        for (int time = 1; time <= 3; time++)
        {
            RPTTimeSeriesRecord point = new RPTTimeSeriesRecord(Integer.valueOf(time), PRICES);
            point.setCommonNumericFieldValueAt(0, time);
            point.setEntityNumericFieldValueAt(0, 0, 100 + time);
            // The points go in before the view exists, so the view must learn of them from the
            // report's complete state when it starts listening.
            report.processEvent(new RPTTimeSeriesRecordEvent(this, context, 0, point, false));
        }

        // The settings come from the registered "Table" sub view creator, so the view gets a table
        // with the default time series columns.
        final RPTTimeSeriesViewSpec spec = new RPTTimeSeriesViewSpec("Prices", RPTTimeSeriesSubViewCreatorRegistry
            .getInstance().getCreator("Table").createDefaultSettings("Table", null, "TimeSeries"), null);
        // One-element arrays let the anonymous Runnables hand results back, since they can only
        // read final locals.
        final RPTTimeSeriesView[] view = new RPTTimeSeriesView[1];
        final VFrame frame = new VFrame();
        // The view and frame are built on the event thread and invokeAndWait blocks until that is
        // done, so view[0] is set before polling starts.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    view[0] = (RPTTimeSeriesView)RPTViewSystem.createView(spec);
                    view[0].startListening(report, RPTCompleteStateQuery.getDefaultInstance());
                }
                catch (Exception ex)
                {
                    // A checked exception from creating or starting the view is rethrown;
                    // invokeAndWait then reports it to the test thread as an
                    // InvocationTargetException.
                    throw new RuntimeException(ex);
                }
                frame.getContentPane().add(view[0].getViewComponent());
                frame.pack();
                frame.setVisible(true);
            }
        });
        final int[] shown = new int[2];
        // The view may fill its table after events reach it, so the loop polls every 100 ms until
        // three rows show or twenty seconds pass; the test timeout of sixty seconds bounds the
        // whole run.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && shown[0] < 3;)
        {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // Reads row and column counts on the event thread, the only thread allowed to
                    // touch the JTable.
                    JTable table = ((RPTTimeSeriesSubViewTable)view[0].getTablePanel().getSubView()).getTable();
                    shown[0] = table.getRowCount();
                    shown[1] = table.getColumnCount();
                }
            });
        }
        // a row a point: its time and the price of IBM
        assertEquals(3, shown[0]);
        assertEquals(2, shown[1]);
        // Disposes the frame so the window does not outlive the test.
        frame.dispose();
    }
}
