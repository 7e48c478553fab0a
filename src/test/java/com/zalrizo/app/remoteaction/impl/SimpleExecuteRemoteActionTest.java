package com.zalrizo.app.remoteaction.impl;

import static org.junit.Assert.assertArrayEquals;

import com.zalrizo.app.remoteaction.IRecordsRemoteActionSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.remoteaction.IRemoteActionSpec;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;
import com.zalrizo.util.remoteaction.impl.RemoteActionManagerRegistry;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.framework.VSDIFrame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A remote action run from a view with selected rows.
 */
public class SimpleExecuteRemoteActionTest
{
    @Test
    public void selectedRecordsSentWhenSelectionNotRequired()
    {
        VSDIFrame.buildFrameManager();
        final IRPTRecord[] selected = { new RPTDefaultRecord(), new RPTDefaultRecord() };
        IRPTView view = (IRPTView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IRPTView.class, IRPTActiveRecordProvider.class },
            (proxy, method, args) -> method.getName().equals("getActiveRecords") ? selected : null);
        final List<IRemoteActionSpec> received = new ArrayList<IRemoteActionSpec>();
        RemoteActionManagerRegistry.getInstance().registerManager("Orders", new IRemoteActionManager()
        {
            public void performAction(String actionName, IRemoteActionSpec remoteActionSpec)
            {
                received.add(remoteActionSpec);
            }
        });
        SimpleExecuteRemoteAction action = new SimpleExecuteRemoteAction(new ActionProperties());
        action.setSpec(new SimpleExecuteRemoteActionSpec(new String[] { "Orders" }, "cancel", new Configurator(),
            false, false, null, false));
        action.setContext(new RPTViewActionContext(view));

        action.actionPerformed(null);

        assertArrayEquals(selected, ((IRecordsRemoteActionSpec) received.get(0)).getSelectedRecords());
    }
}
