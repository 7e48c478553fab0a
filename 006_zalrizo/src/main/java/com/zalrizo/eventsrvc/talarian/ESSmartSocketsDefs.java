package com.zalrizo.eventsrvc.talarian;

/**
 * Definitions of the SmartSockets bridge.
 */
interface ESSmartSocketsDefs
{
    /**
     * Characters a subject element must not begin with: elements beginning with '_' are reserved
     * by SmartSockets for its own subjects (e.g. _all, _time).
     */
    public static final char[] SS_TOPIC_INVALID_START_TOPIC = { '_' };
}
