/*
 * Four no-argument callbacks bracket the engine proxy's state changes: one pair around activation,
 * one pair around deactivation, one before and one after each.
 */
package com.zalrizo.eltrader.engine;

/**
 * Callbacks around the activation and deactivation of the engine proxy
 * (see <code>ELTEngineProxy.setEngineProxyActivationHandler</code>).
 */
public interface IELTEngineProxyActivationHandler
{
    public void onPreEngineProxyActivation();

    public void onPostEngineProxyActivation();

    public void onPreEngineProxyDeactivation();

    public void onPostEngineProxyDeactivation();
}
