/*
 * Implements IQueue of alert console events as two Queue instances: one for events whose alert
 * spec reports isUrgent, and one for the rest. Pushes are routed by isUrgent. Reads come from the
 * urgent queue while it has elements and fall back to the normal queue, so size and weight are
 * sums and the iterator walks urgent events before normal ones.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.IQueue;
import com.zalrizo.util.Queue;

import java.util.Iterator;

/**
 * This queue keeps non-urgent alerts in a separate queue from urgent ones so that
 * urgent alerts are always processed first.  
 */
class AlertConsoleNotificationQueue implements IQueue<VAlertConsole.AlertEvent> {
    private IQueue<VAlertConsole.AlertEvent> urgentQueue;
    private IQueue<VAlertConsole.AlertEvent> normalQueue;
    
    public AlertConsoleNotificationQueue() {
        urgentQueue = new Queue();
        normalQueue = new Queue();
    }

    public void clear() {
        urgentQueue.clear();
        normalQueue.clear();
    }

    public boolean isEmpty() {
        return urgentQueue.isEmpty() && normalQueue.isEmpty();
    }

    public int size() {
        return urgentQueue.size() + normalQueue.size();
    }

    public int weight() {
        return urgentQueue.weight() + normalQueue.weight();
    }

    public VAlertConsole.AlertEvent front() {
        // front and pop read the same sub-queue, so the event that front returns is the one the
        // next pop removes.
        return !urgentQueue.isEmpty() ? urgentQueue.front() : normalQueue.front();
    }

    public VAlertConsole.AlertEvent back() {
        return !urgentQueue.isEmpty() ? urgentQueue.back() : normalQueue.back();
    }

    public void push(VAlertConsole.AlertEvent alertEvent) {
        // Each event joins the back of its own sub-queue, so order is kept among urgent events and
        // among normal events, but a normal event never gets ahead of an urgent one.
        if (isUrgent(alertEvent)) {
            urgentQueue.push(alertEvent);
        }
        else {
            normalQueue.push(alertEvent);
        }
    }

    /**
     * pushFront only moves the event to the head of its own sub-queue, so a non-urgent event
     * pushed to the front still comes out after every queued urgent event.
     */
    public void pushFront(VAlertConsole.AlertEvent alertEvent) {
        if (isUrgent(alertEvent)) {
            urgentQueue.pushFront(alertEvent);
        }
        else {
            normalQueue.pushFront(alertEvent);
        }
    }

    public VAlertConsole.AlertEvent pop() {
        return !urgentQueue.isEmpty() ? urgentQueue.pop() : normalQueue.pop();
    }

    /**
     * Removes every event and returns an iterator over them in pop order: urgent events first.
     */
    public Object popAll() {
        java.util.List<VAlertConsole.AlertEvent> events = new java.util.ArrayList<VAlertConsole.AlertEvent>(size());
        while (!isEmpty()) {
            events.add(pop());
        }
        return events.iterator();
    }

    public Iterator<VAlertConsole.AlertEvent> iterator() {
        return new NotificationQueueIterator<VAlertConsole.AlertEvent>(urgentQueue.iterator(), normalQueue.iterator());
    }
    
    /**
     * An event with no alert, or whose alert has no spec, counts as normal.
     */
    private static boolean isUrgent(VAlertConsole.AlertEvent alertEvent) {
        IAlert alert = alertEvent.getAlert();
        IAlertSpec alertSpec = null;
        if (alert != null) {
            alertSpec = alert.getSpec();
        }
        return (alertSpec != null) ? alertSpec.isUrgent() : false;
    }
    
    /**
     * Chains two iterators and drains the first before the second. hasNext records which one is
     * active, so next and remove must follow a hasNext call to act on the right iterator.
     */
    private static class NotificationQueueIterator<T> implements Iterator<T> {
        private Iterator<T> firstIterator;
        private Iterator<T> secondIterator;
        private boolean firstActive;

        public NotificationQueueIterator(Iterator<T> firstIterator, Iterator<T> secondIterator) {
            this.firstIterator = firstIterator;
            this.secondIterator = secondIterator;
        }

        public boolean hasNext() {
            firstActive = firstIterator.hasNext();
            return firstActive ? true : secondIterator.hasNext();
        }

        public T next() {
            return firstActive ? firstIterator.next() : secondIterator.next();
        }

        public void remove() {
            if (firstActive) {
                firstIterator.remove();
            }
            else {
                secondIterator.remove();
            }
        }
    }
}
