/*
 * Tests the report client's windows on a client started once for the whole test run. The first
 * test builds a record report with one record, opens a table view of it in a new registered
 * window, then saves and loads a workspace and searches the frame registry for the view the load
 * produced. The second test stacks a view in a list-layout container and checks that selection
 * follows removal. Swing work runs on the event thread through invokeAndWait, results come back
 * through final arrays that the anonymous Runnables can write to, and all assertions run on the
 * test thread afterwards.
 */
package com.zalrizo.app.report.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.mditable.view.RPTTableSubViewCreatorRegistry;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.container.RPTVViewContainer;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.mditable.RPTClientTableInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.framework.VSDIFrame;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The report client's windows: a record report opened in a view of a new window, the workspace
 * saved and opened again, which opens the window with a view of the same report.
 */
public class RPTFrameManagerTest
{
    /**
     * The nanosecond suffix gives each test instance its own workspace name, so a save does not
     * land on a workspace left by another test or run; the same name is used for both save and
     * load.
     */
    private final String workspace = "Test " + System.nanoTime();

    /**
     * The timeout bounds both the polling wait and the event-thread calls, so a stalled event
     * queue fails the test instead of hanging the run.
     */
    @Test(timeout = 60000)
    public void windowWithReportViewIsSavedAndOpenedAgain() throws Exception
    {
        // startClient returns at once after the first call, so each test can call it whether it
        // runs alone or after other client tests.
        RPTViewAppInitializerTest.startClient();
        // A unique report name means the final assertion on the reloaded view's source can only
        // match the report created here.
        final String reportName = "Orders " + System.nanoTime();
        final RPTRecordReport report = (RPTRecordReport)RPTSystem.getReportManager("Internal Report Manager").createReport(
            new RPTRecordReportSpec(reportName, false));
        // Field names and types pair up by position: Symbol is alphanumeric and Qty is double; the
        // builder's setters address fields by these names.
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(new RPTRecordContext(
            new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble }));
        // The sequence start, identifier, field values, finish builds one record, and the report
        // gets it before any view exists, so the report holds one record with identifier 1.
        builder.start();
        builder.setIdentifier("1");
        builder.setStringFieldValue("IBM", "Symbol");
        builder.setNumericFieldValue(100, "Qty");
        report.processRecord(builder.finish());
        // Slot 0 holds the view created before saving and slot 1 the view found after loading.
        final IRPTView[] views = new IRPTView[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // a new window, as the client's new window action opens it, with a view of the report
                RPTVBaseFrame frame = (RPTVBaseFrame)VSDIFrame.getFrameManager().createNewWindow();
                // Registering the window puts it in the registry whose frames are walked after the
                // load.
                RPTFrameRegistry.getInstance().addFrame(frame);
                // The spec names the view Orders, shows the two record fields in a table built
                // from the Table creator's default settings, and refers to the report through the
                // default complete-state query; the name Orders is what the reloaded view is
                // checked against.
                RPTTableViewSpec spec = new RPTTableViewSpec("Orders", new RPTClientTableInfo("OrderTable",
                    new Object[] { "Symbol", "Qty" }), RPTTableSubViewCreatorRegistry.getInstance().getCreator("Table")
                    .createDefaultSettings(null, null, "OrderTable"), null, null, new IRPTReportReference[] {
                        new RPTReportReference(report, RPTCompleteStateQuery.getDefaultInstance()) });
                // The view is made from the spec in this frame and then added to the frame's own
                // view container through the view manager, so the window holds one view when the
                // workspace is saved.
                views[0] = RPTVUtilityFunctions.createViewAndReportFromSpec(frame, spec, false);
                RPTActionDataProvider.getInstance().getViewManager().addView(views[0], null, false,
                    frame.getViewContainer());
            }
        });
        // the view takes its report when the event queue reaches it
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
            && views[0].getViewSpec().getSourceReportReferences().length == 0;)
        {
            // Polls every 100 ms for up to 20 seconds; if the references are still empty at the
            // deadline the loop just ends and the assertions below decide the outcome.
            Thread.sleep(100);
        }
        // Save, load and the frame search run in one Runnable, so no other queued event runs
        // between them and the search sees the state the load left.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                RPTWorkspaceManager.getInstance().saveWorkspace(workspace, "General");
                RPTWorkspaceManager.getInstance().loadWorkspace(workspace, "General");
                // Every registered frame is checked and the last one that has a view supplies
                // views[1]; if no frame has a view, views[1] stays null and the name assertion
                // below throws a NullPointerException.
                for (RPTFrameRegistry.IRPTFrameInfo info : RPTFrameRegistry.getInstance().getFrames())
                {
                    RPTVBaseFrame frame = (RPTVBaseFrame)info.getFrame();
                    if (frame.getViewContainer().getViewCount() > 0)
                    {
                        views[1] = frame.getViewContainer().getViewAt(0);
                    }
                }
            }
        });
        // Loading the saved workspace makes it the current one.
        assertEquals(workspace, RPTWorkspaceManager.getInstance().getCurrentWorkspaceName());
        // The view found after loading must be a new object, not the one created before saving.
        assertNotSame(views[0], views[1]);
        assertEquals("Orders", views[1].getName());
        // The reloaded view's first source reference must name this test's uniquely named report.
        assertEquals(reportName, views[1].getViewSpec().getSourceReportReferences()[0].getReportName());
    }

    @Test(timeout = 60000)
    public void removedViewIsNoLongerSelected() throws Exception
    {
        RPTViewAppInitializerTest.startClient();
        // This report gets no records; the test needs only a report for the view to refer to.
        final RPTRecordReport report = (RPTRecordReport)RPTSystem.getReportManager("Internal Report Manager").createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        // Slots: the inserted view, the selection right after insertion, and the selection after
        // removal.
        final IRPTView[] views = new IRPTView[3];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The frame is only passed to view creation; it is not registered, and the
                // container is not placed in it.
                RPTVBaseFrame frame = (RPTVBaseFrame)VSDIFrame.getFrameManager().createNewWindow();
                // views stacked in a list, as a saved list layout opens them
                RPTVViewContainer container = new RPTVViewContainer(new RPTViewContainerViewSpec("Desk",
                    new IRPTViewSpec[0], RPTViewContainerViewSpec.LAYOUT_VIEW_LIST, null));
                RPTTableViewSpec spec = new RPTTableViewSpec("Orders", new RPTClientTableInfo("OrderTable",
                    new Object[] { "Symbol", "Qty" }), RPTTableSubViewCreatorRegistry.getInstance().getCreator("Table")
                    .createDefaultSettings(null, null, "OrderTable"), null, null, new IRPTReportReference[] {
                        new RPTReportReference(report, RPTCompleteStateQuery.getDefaultInstance()) });
                views[0] = RPTVUtilityFunctions.createViewAndReportFromSpec(frame, spec, false);
                // Inserting at index 0 of an empty container makes this the only view, and the
                // test expects it to become the selected one.
                container.insertViewAt(views[0], 0);
                views[1] = container.getSelectedView();
                container.removeView(views[0]);
                // With the only view removed, the test expects no selected view at all.
                views[2] = container.getSelectedView();
            }
        });
        assertSame(views[0], views[1]);
        assertNull(views[2]);
    }
}
