/*
 * Runs database work for OMS events on an EventQueue that dispatches back to this object, then
 * notifies the database's observers. post() queues an event, and dispatchEvent ignores anything
 * that is not an Event. Message and transaction events are first written to the message table, and
 * the result replaces the event; a null result means no notification. The error handler returns 0
 * for non-Throwables and otherwise the level from OMSystem.onException.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.QueryCreatedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionRemovedEvent;
import com.zalrizo.util.Event;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IEventHandler;

class DbUpdateThread implements IEventDispatcher {

    private EventQueue eventQueue_;

    class ErrorHandler implements IEventHandler {

        public ErrorHandler() {
            super();
        }

        public int process(Object e) {
            int errLevel;

            if (!(e instanceof Throwable)) {
                return 0;
            }

            errLevel = OMSystem.onException((Throwable) e, this);
            return errLevel;
        }
    }

    public DbUpdateThread(boolean startNow) {
        super();

        String name = "DbUpdateThread";
        eventQueue_ = new EventQueue(this, name);
        eventQueue_.setErrorHandler(new ErrorHandler());

        // With startNow false the queue exists but is not started here, and no start is logged.
        if (startNow) {
            eventQueue_.startDispatching();

            OMSystem.getLogFacility().info().write(new Object[] { name, " started" });
        }
    }

    public void stopProcessing() {
        eventQueue_.stopDispatching();
    }

    public boolean isRunning() {
        return eventQueue_.isRunning();
    }

    public void post(Event event) {
        eventQueue_.postEvent(event);
    }

    /**
     * Synchronized, so two events are never applied to the table and notified at the same time
     * through this object.
     */
    public synchronized void process(Event event) {
        // Query-creation events cause neither a table update nor a notification.
        if (event instanceof QueryCreatedEvent) {
            return;
        }        

        Event resultEvent = event;
        if (event instanceof MessageArrivedEvent
                || event instanceof MessageChangedEvent
                || event instanceof TransactionChangedEvent
                || event instanceof TransactionRemovedEvent) {            
            resultEvent = OMSystem.db().updateMessageTable(event);
        }  
        
        if (resultEvent == null) {
            return;
        }

        OMSystem.db().notifyObservers(resultEvent);
    }

    public void dispatchEvent(Object obj) {
        if (!(obj instanceof Event)) {
            return;
        }

        process((Event) obj);
    }

}
