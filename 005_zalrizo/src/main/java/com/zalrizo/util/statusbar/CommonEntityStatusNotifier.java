/*
 * Broadcasts connected and disconnected events for named entities to the listeners of one status
 * view spec type. getInstance returns one shared notifier per spec type, kept for the life of the
 * process. Components register a listener under their own key, and notifyStatus builds one event
 * and passes it to every listener.
 */
package com.zalrizo.util.statusbar;

import com.zalrizo.util.IEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the listeners of a kind of status views that an entity (a connection, a component...)
 * is connected or disconnected. There is one notifier per status view spec type; listeners are
 * registered under a key, one listener per key.
 */
public class CommonEntityStatusNotifier
{
    /**
     * Guarded by the class lock through getInstance; entries are never removed.
     */
    private static final Map<Object, CommonEntityStatusNotifier> instances = new HashMap<Object, CommonEntityStatusNotifier>();

    /**
     * A linked map, so listeners are called in the order their keys were first registered;
     * registering again under the same key keeps that key's place.
     */
    private final Map<Object, IEventListener<CommonEntityStatusEvent>> listeners =
        new LinkedHashMap<Object, IEventListener<CommonEntityStatusEvent>>();

    /**
     * Returns the notifier of the spec type, creating it on first use.
     */
    public static synchronized CommonEntityStatusNotifier getInstance(Object specType)
    {
        CommonEntityStatusNotifier result = instances.get(specType);
        if (result == null)
        {
            result = new CommonEntityStatusNotifier();
            instances.put(specType, result);
        }
        return result;
    }

    /**
     * Registers the listener under the key, replacing the one registered under it before.
     */
    public synchronized void addListener(IEventListener<CommonEntityStatusEvent> listener, Object key)
    {
        listeners.put(key, listener);
    }

    public synchronized void removeListener(Object key)
    {
        listeners.remove(key);
    }

    /**
     * Tells every listener the status of the entity.
     */
    public void notifyStatus(String elementName, boolean connected)
    {
        List<IEventListener<CommonEntityStatusEvent>> targets;
        synchronized (this)
        {
            // Listeners are copied under the lock and called outside it, so a listener can add or
            // remove listeners, or block, without breaking the loop or holding up registrations.
            targets = new ArrayList<IEventListener<CommonEntityStatusEvent>>(listeners.values());
        }
        // A single immutable event object is shared by all listeners.
        CommonEntityStatusEvent event = new CommonEntityStatusEvent(elementName, connected);
        for (IEventListener<CommonEntityStatusEvent> listener : targets)
        {
            listener.onEvent(event);
        }
    }

    /**
     * The status of one entity.
     */
    public static class CommonEntityStatusEvent
    {
        private final String elementName;
        private final boolean connected;

        public CommonEntityStatusEvent(String elementName, boolean connected)
        {
            this.elementName = elementName;
            this.connected = connected;
        }

        public String getElementName()
        {
            return elementName;
        }

        public boolean isConnected()
        {
            return connected;
        }

        public String toString()
        {
            return elementName + (connected ? " connected" : " disconnected");
        }
    }
}
