package com.zalrizo.net.service.interceptor;

/**
 * The context of one call passing through an interceptor chain.
 */
public interface IServiceInterceptorChainContext {
}
