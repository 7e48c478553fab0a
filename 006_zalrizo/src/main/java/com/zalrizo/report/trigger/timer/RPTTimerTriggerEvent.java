package com.zalrizo.report.trigger.timer;

import com.zalrizo.report.trigger.RPTBaseTriggerEvent;

/**
 * RPTTimerTriggerEvent is an event created by the RPTTimerTriggerElement each time its timer
 * fires.
 * 
 */
public class RPTTimerTriggerEvent extends RPTBaseTriggerEvent
{
    /**
     * Uses the base class's no-argument constructor.
     */
    public RPTTimerTriggerEvent()
    {
        super();
    }

    /**
     * timeFired is in milliseconds, as taken from System.currentTimeMillis by the element.
     */
    public RPTTimerTriggerEvent( Object source, Object triggerId, String triggerDescription,

    long timeFired )
    {
        super( source, triggerId, triggerDescription, timeFired );
    }
}
