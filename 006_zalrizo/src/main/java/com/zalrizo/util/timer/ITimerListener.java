/*
 * Callback invoked with the due event when a scheduled timer task fires.
 */
package com.zalrizo.util.timer;

/**
 * Told when a task it scheduled on an <code>ITimer</code> is due.
 */
public interface ITimerListener
{
    public void onTimerEvent(ITimerEvent event);
}
