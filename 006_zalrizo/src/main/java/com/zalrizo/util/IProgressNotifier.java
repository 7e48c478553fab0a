/*
 * Listeners register and unregister as general IEventListener instances, not a progress-specific
 * type.
 */
package com.zalrizo.util;

/**
 * Tells listeners how far a piece of work has got (with <code>ExecutionPercentageChangedEvent</code>s).
 */
public interface IProgressNotifier
{
    public void addExecutionPercentageChangesListener(IEventListener listener);

    public void removeExecutionPercentageChangesListener(IEventListener listener);
}
