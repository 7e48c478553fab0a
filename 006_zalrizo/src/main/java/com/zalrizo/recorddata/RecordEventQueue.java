/*
 * Event queue backed by an RDCoalescingRecordQueue, which insists on a dispatcher.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;

/**
 * RecordEventQueue - queue of events for the sequence of RD records.
 * 
 *
 */

class RecordEventQueue extends EventQueue
{
	RecordEventQueue( String name, IEventDispatcher dispatcher)
    {
        super( dispatcher, name, new RDCoalescingRecordQueue(), false);
        // A null dispatcher ends construction with NullPointerException, so no queue is returned
        // without one.
        if ( dispatcher == null)
        {
            throw new NullPointerException( "Event dispatcher cannot be null." );
        }
    }
}
