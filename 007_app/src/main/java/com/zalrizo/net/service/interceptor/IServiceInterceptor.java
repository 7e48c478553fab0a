/*
 * Declares one link of a service call chain; chain.invoke hands the call to the next interceptor
 * or to the service.
 */
package com.zalrizo.net.service.interceptor;

/**
 * Wraps the calls of an exported service: it may act before and after the call, and passes the
 * call on through the chain.
 *
 * @param <M> the kind of method descriptor of the service (for instance java.lang.reflect.Method)
 */
public interface IServiceInterceptor<M> {

  public Object invoke(M method, Object[] arguments, IServiceInterceptorChain<M> chain, IServiceInterceptorChainContext context)
    throws Throwable;
}
