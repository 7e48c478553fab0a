/*
 * Calling-side middleware adapter whose RMI settings come from an outward adapter config provider.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.IMiddlewareAdapter;

/**
 * Client side RMI adapter: finds its remote counterpart through {@link RMIUtilityFunctions#lookup}.
 */
public interface IRMIOutwardAdapter extends IMiddlewareAdapter {

    public RMIOutwardAdapterConfigProvider getConfigProvider();
}
