/*
 * Carries the handle of a component whose ping failed and builds its text from that handle.
 */
package com.zalrizo.appadmin.esevent;

/**
 * ComponentFailPingEvent is an event that signals application administration that the component a
 * ComponentOperator manages could not be pinged.
 */
public class ComponentFailPingEvent extends ComponentOperatorEvent
{
    public ComponentFailPingEvent()
    { super(); }

    /**
     * Passes 0 as the base class's third argument.
     */
    public ComponentFailPingEvent(String handle, long initializationStartTime)
    { super(handle, initializationStartTime, 0); }

    /**
     * For example, handle "p1" yields "Component p1 failed ping".
     */
    public String toString()
    { return "Component " + getHandle() + " failed ping"; }
}
