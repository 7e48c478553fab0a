package com.zalrizo.util;

import static org.junit.Assert.assertEquals;

import java.util.EventObject;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A queue that dispatches its whole contents at a time and has no dispatcher hands each posted
 * event to its source.
 */
public class EventQueueTest
{
    @Test
    public void wholeQueueWithoutDispatcherDispatchesEachEventToItsSource() throws Exception
    {
        final BlockingQueue<Object> dispatched = new ArrayBlockingQueue<Object>(2);
        IEventDispatcher source = new IEventDispatcher()
        {
            public void dispatchEvent(Object event)
            {
                dispatched.add(event);
            }
        };
        EventObject first = new EventObject(source);
        EventObject second = new EventObject(source);

        EventQueue queue = new EventQueue("test", true);
        queue.postEvent(first);
        queue.postEvent(second);
        queue.startDispatching();
        try
        {
            assertEquals(first, dispatched.poll(10, TimeUnit.SECONDS));
            assertEquals(second, dispatched.poll(10, TimeUnit.SECONDS));
        }
        finally
        {
            queue.stopDispatching();
        }
    }
}
