/*
 * The two methods form a round trip of an event's data through one string.
 */
package com.zalrizo.eventsrvc.extern;

/**
 * Event whose data can be sent to an external messaging system as a string and set back from it.
 */
public interface IESExtExportableEvent
{
    String getDataForExternal();

    void setDataFromExternal(String data);
}
