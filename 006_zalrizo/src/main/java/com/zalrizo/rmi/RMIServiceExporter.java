/*
 * Serves remote invoke calls by resolving the named method on the service interface. The call then
 * passes through an interceptor chain, one Chain object per index, and the last Chain calls the
 * service object by reflection. Reflection wrappers are removed, so the caller sees what the
 * service threw; only throwables that are not Exceptions get wrapped. The service name becomes the
 * adapter name.
 */
package com.zalrizo.rmi;

import com.zalrizo.net.service.interceptor.IServiceInterceptor;
import com.zalrizo.net.service.interceptor.IServiceInterceptorChain;
import com.zalrizo.net.service.interceptor.IServiceInterceptorChainContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Exports an object through RMI under a name, as the given service interface. Remote calls
 * reach the object through the interceptors, in their order.
 * @see RMIServiceProxyFactory
 */
public class RMIServiceExporter extends RMIInwardAdapterBase implements IRMIService {

    private final Object service_;
    private final Class serviceInterface_;
    /**
     * The default empty array sends calls straight to the service; setInterceptors replaces the
     * array reference.
     */
    private IServiceInterceptor<Method>[] interceptors_ = new IServiceInterceptor[0];

    public RMIServiceExporter(Object service, Class serviceInterface, String serviceName) {
        super(new RMIInwardAdapterConfigProvider());
        configProvider_.setAdapterName(serviceName);
        service_ = service;
        serviceInterface_ = serviceInterface;
    }

    public void setInterceptors(IServiceInterceptor<Method>[] interceptors) {
        interceptors_ = interceptors;
    }

    public Object invoke(String methodName, Class[] parameterTypes, Object[] arguments) throws Exception {
        // The method is looked up on the interface, not on the service class, so only public
        // interface methods can be called; an unknown name or type list throws
        // NoSuchMethodException.
        Method method = serviceInterface_.getMethod(methodName, parameterTypes);
        try {
            return new Chain(0).invoke(method, arguments, null);
        } catch (Exception ex) {
            throw ex;
        } catch (Throwable ex) {
            // Errors and other non-Exception throwables are wrapped, since invoke may only throw
            // Exception.
            throw new InvocationTargetException(ex);
        }
    }

    /**
     * Calls the interceptor at its index, or the service itself after the last one.
     */
    private class Chain implements IServiceInterceptorChain<Method> {
        private final int index_;

        Chain(int index) {
            index_ = index;
        }

        public Object invoke(Method method, Object[] arguments, IServiceInterceptorChainContext context) throws Throwable {
            // With two interceptors: Chain(0) calls interceptors_[0] with Chain(1), that one calls
            // interceptors_[1] with Chain(2), and Chain(2) calls the service.
            if (index_ < interceptors_.length) {
                return interceptors_[index_].invoke(method, arguments, new Chain(index_ + 1), context);
            }
            try {
                return method.invoke(service_, arguments);
            } catch (InvocationTargetException ex) {
                // Unwraps the reflection wrapper so interceptors and the remote caller see the
                // service's own exception.
                throw ex.getTargetException();
            }
        }
    }
}
