/*
 * Puts three heartbeat events into an ESEventCache of capacity one, each under a number from
 * generateEventNumber. One entry should remain, and the number 1 should map to nothing.
 */
package com.zalrizo.eventsrvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.eventsrvc.event.ESHeartbeatEvent;

import org.junit.Test;

/**
 * A cache of one event keeps only the newest of the events put in turn.
 */
public class ESEventCacheTest
{
    @Test
    public void cacheOfOneKeepsOnlyTheNewestEvent()
    {
        ESEventCache cache = new ESEventCache(1);
        for (int i = 0; i < 3; i++)
            cache.put(cache.generateEventNumber(), new ESHeartbeatEvent());
        assertEquals(1, cache.size());
        assertNull(cache.get(1));
    }
}
