package com.zalrizo.util;

/**
 * An object that an <code>ObjectPoolingFactory</code> hands out again; it is initialized anew with
 * the data of each request.
 */
public interface IReusable
{
    /**
     * @param data the data of the request (null while the pool is filled in advance)
     */
    public void reinit(Object data);
}
