package com.zalrizo.eventsrvc;

/**
 * Listener of the admin events (advertise, subscribe ...) of an event broker, which it passes on
 * to an {@link IESAdminEventHandler}.
 * @see ESDefaultAdminEventListener
 */
public interface IESAdminEventListener
    extends IESEventListener
{
}
