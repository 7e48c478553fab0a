package com.zalrizo.util;

/**
 * An adapter that connects an object to a middleware (RMI, sockets, ...).
 */
public interface IMiddlewareAdapter
{
    public void connect() throws CannotConnectException;

    public void disconnect();

    public boolean isConnected();

    /**
     * @return the kind of middleware, e.g. "RMI"
     */
    public String getAdapterKind();
}
