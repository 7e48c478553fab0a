package com.zalrizo.appadmin.esevent;

/**
 * ComponentIsUnavailableEvent is an event that is published by a ComponentOperator to signal
 * application administration when the component it manages is about to become unavailable to service
 * requests.
 */
public class ComponentIsUnavailableEvent extends ComponentOperatorEvent
{
    /**
     * Reserves only the base property slots, since this event adds none of its own.
     */
    public ComponentIsUnavailableEvent()
    { super(); }
    
    /**
     * No extra slots: only the handle and start time are carried.
     */
    public ComponentIsUnavailableEvent(String handle, long initializationStartTime)
    { super(handle, initializationStartTime, 0); }

    public String toString()
    { return "Component " + getHandle() + " is unavailable"; }
}
