/*
 * Implemented by whatever runs the remaining interceptors and finally the service.
 */
package com.zalrizo.net.service.interceptor;

/**
 * The rest of the interceptors of a call, ending with the service itself.
 */
public interface IServiceInterceptorChain<M> {

  public Object invoke(M method, Object[] arguments, IServiceInterceptorChainContext context) throws Throwable;
}
