/*
 * Checked exception raised when an event type id is registered a second time; the message quotes
 * the id.
 */
package com.zalrizo.eventsrvc.extern;

public class ESExtEventTypeAlreadyRegisterException extends Exception
{
    public ESExtEventTypeAlreadyRegisterException(String typeId)
    {
        super("Event type: \"" + typeId + "\" already register as an exportable event!");
    }
}
