/*
 * Serving-side middleware adapter whose RMI settings come from an inward adapter config provider.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.IMiddlewareAdapter;

/**
 * Server side RMI adapter: exported and, when named, registered by {@link RMIUtilityFunctions}.
 */
public interface IRMIInwardAdapter extends IMiddlewareAdapter {

    public RMIInwardAdapterConfigProvider getConfigProvider();
}
