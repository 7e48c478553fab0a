/*
 * Checked exception for an event type id or event class missing from the exportable-event
 * registry; each constructor quotes its argument in the message.
 */
package com.zalrizo.eventsrvc.extern;

public class ESExtEventTypeNotRegisterException extends Exception
{
    public ESExtEventTypeNotRegisterException(String typeId)
    {
        super("Event type: \"" + typeId + "\" not reguster as an exportable event!");
    }
    public ESExtEventTypeNotRegisterException(Class eventClass)
    {
        // getName is called on the argument, so a null class throws NullPointerException here.
        super("Event class: \"" + eventClass.getName() + "\" not reguster as an exportable event!");
    }
}
