/*
 * Carries the handle of a component that answered a ping and builds its text from that handle.
 */
package com.zalrizo.appadmin.esevent;

/**
 * ComponentSuccessfullPingEvent is an event that signals application administration that the component a
 * ComponentOperator manages was pinged successfully.
 */
public class ComponentSuccessfullPingEvent extends ComponentOperatorEvent
{
    public ComponentSuccessfullPingEvent()
    { super(); }

    /**
     * Passes 0 as the base class's third argument, as the failed-ping event also does.
     */
    public ComponentSuccessfullPingEvent(String handle, long initializationStartTime)
    { super(handle, initializationStartTime, 0); }

    /**
     * For example, handle "p1" yields "Component p1 was pinged".
     */
    public String toString()
    { return "Component " + getHandle() + " was pinged"; }
}
