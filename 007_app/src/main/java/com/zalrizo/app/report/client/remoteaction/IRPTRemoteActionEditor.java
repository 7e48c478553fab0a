package com.zalrizo.app.report.client.remoteaction;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.app.report.remoteaction.IRPTRemoteActionSpec;
import com.zalrizo.util.Configurator;

/**
 * Remote action editor.
 */
@Deprecated
public interface IRPTRemoteActionEditor {

    /**
     * Creates remote action specification.
     * @param sourceObjectProvider Data provider.
     * @param conf Configurator.
     * @return Remote action specification.
     */
    IRPTRemoteActionSpec createSpec(IRPTActionDataProvider sourceObjectProvider, Configurator conf);
}
