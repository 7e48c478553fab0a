/*
 * A no-argument startup hook with a single initialize method.
 */
package com.zalrizo.util;

/**
 * Registered with <code>GlobalSystem.registerInitializer</code>; called once the process is ready.
 */
public interface IInitializer
{
    public void initialize();
}
