/*
 * Settable configuration of a middleware adapter: its kind, its name, and the message-size
 * threshold at which compression starts.
 */
package com.zalrizo.util.configprovider;

/**
 * The configuration of a middleware adapter: its kind (e.g. "RMI"), name and the size from
 * which messages are compressed.
 */
public interface IAdapterConfigProvider
{
    public String getAdapterKind();

    public void setAdapterKind(String kind);

    public String getAdapterName();

    public void setAdapterName(String name);

    public int getStartCompressionThreshold();

    public void setStartCompressionThreshold(int threshold);
}
