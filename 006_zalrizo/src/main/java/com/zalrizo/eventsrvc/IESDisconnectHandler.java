package com.zalrizo.eventsrvc;

/**
 * Called when an event broker proxy disconnects (class named by the proxy's onDisconnectHandler
 * attribute).
 */
public interface IESDisconnectHandler
{
    /**
     * @param reason disconnect message, e.g. the proxy name
     */
    void onDisconnect( String reason );
}
