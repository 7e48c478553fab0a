package com.zalrizo.app.remoteaction.fast;

import com.zalrizo.protocol.fast.service.serializer.IFastServiceParameterSerializer;
import com.zalrizo.protocol.fast.service.serializer.NullSerializer;
import com.zalrizo.protocol.fast.service.sync.FastServiceSyncExporter;
import com.zalrizo.protocol.fast.service.sync.FastServiceSyncInwardMethodInfoProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;
import com.zalrizo.util.remoteaction.impl.RemoteActionManagerRegistry;
import com.zalrizo.util.xml.XMLData;

/**
 * Exporter for IFastRemoteActionManager
 */
public class FastRemoteActionManagerExporter implements IInitializable {

    /**
     * Implements the {@link IInitializable} interface. Reads the name of the remote action
     * manager from the "managerName" attribute and exports that manager.
     *
     * @param params XMLData with the exporter configuration
     */
    @Override
    public void initialize(XMLData params) {
        try {
            String managerName = params.getAttributeStringValue("managerName");
            // The manager is looked up once, at initialization, so it has to be registered under
            // this name before this initializer runs.
            IRemoteActionManager manager  = RemoteActionManagerRegistry.getInstance().getManager(managerName);
            // Method metadata comes from IFastRemoteActionManager, whose annotations name the
            // fields and the spec serializer.
            FastServiceSyncInwardMethodInfoProvider methodInfoProvider = new FastServiceSyncInwardMethodInfoProvider(IFastRemoteActionManager.class, (IFastServiceParameterSerializer) new NullSerializer());
            new FastServiceSyncExporter(manager, IRemoteActionManager.class, params, methodInfoProvider).connect();
        } catch (Exception e) {
            // Failures are only logged; initialize does not rethrow them.
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

}
