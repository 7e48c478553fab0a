/*
 * A cleanup callback with one method, invoked at process shutdown.
 */
package com.zalrizo.util;

/**
 * Registered with <code>GlobalSystem.registerUninitializer</code>; called when the process shuts down.
 */
public interface IUninitializer
{
    public void uninitialize();
}
