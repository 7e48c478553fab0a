/*
 * Unchecked, so a proxied call can report an unreachable service even though the service interface
 * declares no such exception.
 */
package com.zalrizo.rmi;

/**
 * Thrown by a service proxy of {@link RMIServiceProxyFactory} when the remote service cannot be
 * reached.
 */
public class RMICannotConnectException extends RuntimeException {

    public RMICannotConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
