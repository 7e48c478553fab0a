/*
 * Outward adapter configuration that adds the remote reference to reach, extra XMLData properties,
 * and a typed copy through cloneAdapter.
 */
package com.zalrizo.util.configprovider;

import com.zalrizo.util.xml.XMLData;

/**
 * The configuration of an adapter that reaches a remote object (client side).
 */
public interface IOutwardAdapterConfigProvider extends IAdapterConfigProvider
{
    public IOutwardAdapterConfigProvider cloneAdapter();

    public String getRemoteReference();

    public void setRemoteReference(String reference);

    public XMLData getProperties();
}
