/*
 * One callback that receives the proxy that has just connected.
 */
package com.zalrizo.eventsrvc;

/**
 * Called after an event broker proxy is connected (class named by the proxy's onConnectHandler
 * attribute).
 */
public interface IESConnectionEstablishedHandler
{
    void onConnectionEstablished( ESEventBrokerProxy esProxy );
}
