/*
 * Has one abstract method, so a lambda can serve as the listener.
 */
package com.zalrizo.util;

/**
 * Told of each alert a receiver takes.
 */
public interface IAlertEventListener
{
    void onEvent(AlertEvent event);
}
