package com.zalrizo.rmi;

import java.rmi.RemoteException;

/**
 * Remote form of a service exported by {@link RMIServiceExporter}: each call of the service
 * interface travels as the method name, its parameter types and the arguments.
 */
public interface IRMIService extends IRMIPingable {

    /**
     * Invokes the named method of the service interface on the exported service.
     * @return the result of the method
     * @throws Exception whatever the method throws, or RemoteException
     */
    public Object invoke(String methodName, Class[] parameterTypes, Object[] arguments)
        throws RemoteException, Exception;
}
