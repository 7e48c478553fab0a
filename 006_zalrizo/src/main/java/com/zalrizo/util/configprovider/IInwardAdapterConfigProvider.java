/*
 * Inward adapter configuration that can copy itself with cloneAdapter.
 */
package com.zalrizo.util.configprovider;

/**
 * The configuration of an adapter that exports a local object (server side).
 */
public interface IInwardAdapterConfigProvider extends IAdapterConfigProvider
{
    public IInwardAdapterConfigProvider cloneAdapter();
}
