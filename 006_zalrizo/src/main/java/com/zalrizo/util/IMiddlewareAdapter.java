/*
 * Lifecycle of a middleware binding: connect may fail with CannotConnectException, disconnect
 * declares no exception, and the kind and string reference tell how the adapted object is reached.
 */
package com.zalrizo.util;

/**
 * An adapter that connects an object to a middleware (RMI, sockets, ...).
 */
public interface IMiddlewareAdapter
{
    public void connect() throws CannotConnectException;

    public void disconnect();

    /**
     * @return the kind of middleware, e.g. "RMI"
     */
    public String getAdapterKind();

    /**
     * @return the reference by which the adapted object is reached (e.g. a stringified RMI reference)
     */
    public String getStringReference();
}
