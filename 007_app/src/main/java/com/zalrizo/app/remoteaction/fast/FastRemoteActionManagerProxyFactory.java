package com.zalrizo.app.remoteaction.fast;

import com.zalrizo.protocol.fast.service.serializer.IFastServiceParameterSerializer;
import com.zalrizo.protocol.fast.service.serializer.NullSerializer;
import com.zalrizo.protocol.fast.service.sync.FastServiceSyncOutwardMethodInfoProvider;
import com.zalrizo.protocol.fast.service.sync.FastServiceSyncProxyFactory;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.remoteaction.RemoteActionManager;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;
import com.zalrizo.util.remoteaction.impl.RemoteActionManagerRegistry;
import com.zalrizo.util.xml.XMLData;

/**
 * Remote action manager import support over fast protocol
 */
public class FastRemoteActionManagerProxyFactory implements IInitializable {

    /**
     * Implements the {@link IInitializable} interface. Reads the name of the remote action
     * manager from the "managerName" attribute, connects a proxy for it and registers it.
     * If the "shareUsingRMI" attribute is true (the default), the proxy is also shared using RMI.
     *
     * @param params XMLData with the proxy factory configuration
     */
    @Override
    public void initialize(XMLData params) {
        try {
            String managerName = params.getAttributeStringValue("managerName");
            boolean shareUsingRMI = params.getAttributeBooleanValue("shareUsingRMI", true);
            FastServiceSyncOutwardMethodInfoProvider methodInfoProvider = new FastServiceSyncOutwardMethodInfoProvider(IFastRemoteActionManager.class, (IFastServiceParameterSerializer) new NullSerializer());
            FastServiceSyncProxyFactory proxyFactory = new FastServiceSyncProxyFactory(IFastRemoteActionManager.class, params, methodInfoProvider);
            // The proxy is built for IFastRemoteActionManager, which extends IRemoteActionManager,
            // so the cast holds.
            IRemoteActionManager manager  = (IRemoteActionManager) proxyFactory.connect(true);
            // Registering makes the proxy reachable by name, which is how
            // ExecuteRemoteAction.executeAction finds it.
            RemoteActionManagerRegistry.getInstance().registerManager(managerName, manager);
            if (shareUsingRMI) {
                // Only the constructor's effect is used; the object is not kept.
                new RemoteActionManager.RemoteActionManagerDistributed(managerName, manager);
            }
        } catch (Exception e) {
            // Failures are only logged; initialize does not rethrow them.
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

}
