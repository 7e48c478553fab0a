package com.zalrizo.rmi;

/**
 * Client side RMI adapter: finds its remote counterpart through {@link RMIUtilityFunctions#lookup}.
 */
public interface IRMIOutwardAdapter {

    public RMIOutwardAdapterConfigProvider getConfigProvider();

    public String getAdapterKind();
}
