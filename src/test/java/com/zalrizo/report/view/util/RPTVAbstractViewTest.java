package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.mditree.view.RPTClientTreeInfo;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeLevelSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;

import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A report view of the view system of config/reportview and the sources it listens to.
 */
public class RPTVAbstractViewTest
{
    @Test(timeout = 60000)
    public void stopListeningAllSourcesEndsWhenASourceRefusesToRemoveTheListener() throws Exception
    {
        RPTTableViewTest.startClient();
        final RPTTreeViewSpec spec = new RPTTreeViewSpec("Orders by symbol", new RPTClientTreeInfo(
            new RPTClientTreeElementSpec(new RPTGroupingTreeElementSpec(new RPTLevelSpec[] {
                new RPTGroupingTreeLevelSpec("BySymbol", null, new Object[] { "Symbol", "TotalQty" }, false) },
                null, -1, -1, false, null, "OrderTree")), null), null, new RPTAlertSpec[0], null, null);
        final IRPTView[] view = new IRPTView[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    view[0] = RPTViewSystem.createView(spec);
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        });
        final CountDownLatch added = new CountDownLatch(1);
        // a report whose server went away: the listener cannot be removed from it
        IRPTEventSource source = new IRPTEventSource()
        {
            public void addListener(IRPTEventListener listener, IRPTStateQuery stateQuery)
            {
                added.countDown();
            }

            public void removeListener(IRPTEventListener listener) throws RPTAccessException
            {
                throw new RPTAccessException(new IllegalStateException("Report server is unavailable"));
            }

            public void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
            {
            }

            public IRPTEventContext getEventContext()
            {
                return null;
            }
        };
        view[0].startListening(source, null);
        added.await();
        view[0].stopListeningAllSources();
    }
}
