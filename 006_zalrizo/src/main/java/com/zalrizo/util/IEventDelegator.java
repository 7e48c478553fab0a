/*
 * Senders can ask isListeningForEvent first and call fireEvent only when it returns true.
 */
package com.zalrizo.util;

/**
 * Passes events on to listeners it holds (or to another event system).
 */
public interface IEventDelegator
{
    /**
     * @return whether any listener would take the event, so that a sender may skip building it
     */
    boolean isListeningForEvent(Object event);

    void fireEvent(Object event);
}
