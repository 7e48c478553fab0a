/*
 * connect builds a ServiceAdapter, looks up the remote IRMIService under the configured adapter
 * name, and wraps the adapter in a dynamic proxy of the service interface. Each proxied call reads
 * the adapter's current service and forwards the method name, parameter types and arguments. A
 * missing service or a RemoteException becomes RMICannotConnectException. The adapter holds the
 * only shared state, behind synchronized methods, so connecting or disconnecting it through
 * getProxyAdapter changes what later calls reach.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.CannotConnectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

/**
 * Makes proxies of services exported by {@link RMIServiceExporter}: each call of the service
 * interface is sent to the remote service found through the outward adapter configuration.
 */
public class RMIServiceProxyFactory {

    private final Class serviceInterface_;
    private final RMIOutwardAdapterConfigProvider configProvider_;

    public RMIServiceProxyFactory(Class serviceInterface, String serviceName) {
        this(serviceInterface, new RMIOutwardAdapterConfigProvider());
        // The name is set after delegating, on the provider the other constructor stored.
        configProvider_.setAdapterName(serviceName);
    }

    public RMIServiceProxyFactory(Class serviceInterface, RMIOutwardAdapterConfigProvider configProvider) {
        serviceInterface_ = serviceInterface;
        configProvider_ = configProvider;
    }

    /**
     * Creates the proxy and connects it to the remote service.
     * @param allowDisconnected if true, the proxy is returned even when the service cannot be
     *        reached now; its calls then throw RMICannotConnectException until its adapter connects
     * @return the proxy, implementing the service interface
     * @throws CannotConnectException the service cannot be reached and allowDisconnected is false
     */
    public Object connect(boolean allowDisconnected) throws CannotConnectException {
        // Each connect makes a new adapter, so proxies from one factory do not share a connection.
        ServiceAdapter adapter = new ServiceAdapter(configProvider_);
        try {
            adapter.connect();
        } catch (CannotConnectException ex) {
            // When disconnection is allowed, the failure is dropped and the adapter's service
            // stays null.
            if (!allowDisconnected) {
                throw ex;
            }
        }
        return Proxy.newProxyInstance(serviceInterface_.getClassLoader(), new Class[] { serviceInterface_ },
            new ServiceInvocationHandler(adapter));
    }

    /**
     * @return the outward adapter of a proxy made by this factory
     */
    public static RMIOutwardAdapterBase getProxyAdapter(Object proxy) {
        // The argument must be a proxy made here; another proxy gives ClassCastException, and a
        // non-proxy gives IllegalArgumentException from Proxy.
        return ((ServiceInvocationHandler)Proxy.getInvocationHandler(proxy)).adapter_;
    }

    private static class ServiceAdapter extends RMIOutwardAdapterBase {
        private IRMIService service_;

        ServiceAdapter(RMIOutwardAdapterConfigProvider configProvider) {
            super(configProvider);
        }

        public synchronized void connect() throws CannotConnectException {
            service_ = (IRMIService)RMIUtilityFunctions.lookup(this);
        }

        public synchronized void disconnect() {
            // Only drops the reference; later proxy calls throw RMICannotConnectException until
            // connect runs again.
            service_ = null;
        }

        public synchronized String getStringReference() {
            return RMIUtilityFunctions.object_to_string(service_);
        }

        synchronized IRMIService getService() {
            return service_;
        }
    }

    private static class ServiceInvocationHandler implements InvocationHandler {
        private final ServiceAdapter adapter_;

        ServiceInvocationHandler(ServiceAdapter adapter) {
            adapter_ = adapter;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods are answered locally and never sent: equals compares proxy identity,
            // and other Object methods run on this handler.
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals") && args != null && args.length == 1) {
                    return Boolean.valueOf(proxy == args[0]);
                }
                return method.invoke(this, args);
            }
            // The service is read once per call, so a concurrent disconnect cannot null it in the
            // middle of a call.
            IRMIService service = adapter_.getService();
            if (service == null) {
                throw new RMICannotConnectException(adapter_ + " is not connected", null);
            }
            try {
                // Exceptions thrown by the remote service propagate as they are; a checked one
                // that the interface method does not declare reaches the caller as
                // UndeclaredThrowableException.
                return service.invoke(method.getName(), method.getParameterTypes(), args);
            } catch (RemoteException ex) {
                // A RemoteException becomes unchecked, with the method name and adapter in the
                // message.
                throw new RMICannotConnectException("Cannot call " + method.getName() + " through " + adapter_, ex);
            }
        }
    }
}
