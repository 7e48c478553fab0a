/*
 * Turns SQL failover alerts from the report alert receiver into connection status events and
 * passes them to status listeners, each of which is filtered by a set of process handles. It
 * stores at most one event per process handle and database alias, and only for connections that
 * currently have a problem, so a listener added later is first replayed the current problems.
 * Registration with the alert receiver and with the process status notifier happens when the first
 * listener is added. It is undone when the last listener is removed, which also clears the stored
 * events. When a process goes down, its stored problems are dropped and sent to listeners as
 * successful connects.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.app.report.client.RPTAlertEventReceiver;
import com.zalrizo.app.statusbar.processes.ProcessesStatusNotifier;
import com.zalrizo.util.AlertEvent;
import com.zalrizo.util.IAlertEventListener;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.failoverdb.SQLFailoverAlertEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBAlertEventNotifier implements IAlertEventListener
{
    /**
     * Singleton created lazily; getInstance is synchronized, so only one instance is ever built.
     */
    private static DBAlertEventNotifier                                                     instance;

    /**
     * Maps each listener to the process handles it observes; a null array means the listener
     * receives events from every process.
     */
    private Map<IEventListener<SQLConnectionStatusEvent>, String[]>                         listeners;
    /**
     * Current problem events, at most one per process handle and database alias; CONNECT_SUCCESS
     * events are never stored.
     */
    private List<SQLConnectionStatusEvent>                                                  events = new ArrayList<SQLConnectionStatusEvent>();
    private IEventListener<BackendEvent>                                                    backendListener;

    private DBAlertEventNotifier()
    {
        listeners = new HashMap<IEventListener<SQLConnectionStatusEvent>, String[]>();

        // Stops the alert receiver from posting failover alerts to the console; these alerts reach
        // the user through the status listeners instead.
        RPTAlertEventReceiver.getInstance().setAllowToPostToConsole(SQLFailoverAlertEvent.class, false);
    }

    public synchronized static DBAlertEventNotifier getInstance()
    {
        if (instance == null)
        {
            instance = new DBAlertEventNotifier();
        }
        return instance;
    }

    @Override
    public synchronized void onEvent(AlertEvent evt)
    {
        if (evt instanceof SQLFailoverAlertEvent)
        {
            SQLConnectionStatusEvent cevt = new DBAlertEventNotifier.SQLConnectionStatusEvent((SQLFailoverAlertEvent) evt);
            SQLConnectionStatusEvent similarEvent;

            // An earlier event for the same process and alias is replaced. Example: a problem
            // event for alias A on process P is stored, and a later CONNECT_SUCCESS for A on P
            // removes it without adding anything; listeners receive both events.
            if ((similarEvent = findSimilarEvent(cevt)) != null)
            {
                events.remove(similarEvent);
            }
            if (cevt.getProblem() != SQLFailoverAlertEvent.Kind.CONNECT_SUCCESS)
            {
                events.add(cevt);
            }

            // Listeners receive successes as well as problems, which lets them clear a down state.
            notifyListeners(cevt);
        }
    }

    public synchronized void addListener(IEventListener<SQLConnectionStatusEvent> evt, String[] processHandles)
    {
        // The first listener triggers registration for alerts and for process status, so the
        // notifier stays detached while nobody is listening.
        if (this.listeners.size() == 0)
        {
            RPTAlertEventReceiver.getInstance().registerListener(this);

            backendListener = new IEventListener<BackendEvent>()
                {
                    @Override
                    public void onEvent(BackendEvent evt)
                    {
                        // Only process-down events are handled; every stored problem of the downed
                        // process is cleared.
                        if (evt.getReason() == BackendEvent.PROCESS_IS_DOWN)
                        {
                            clearProcessEvents(evt.getProcessHandle());
                        }
                    }
                };
            ProcessesStatusNotifier.getInstance().addListener(backendListener, null);
        }

        // A listener that is already registered keeps its original process handles and is not
        // replayed again.
        if (!this.listeners.containsKey(evt))
        {
            this.listeners.put(evt, processHandles);
            // The new listener receives every stored problem, whatever its process handles, so it
            // starts from the current state rather than waiting for later changes.
            replayEventsTo(evt);
        }
    }

    /**
     * Collects matching events first and removes them afterwards, because removing from events
     * while iterating over it would throw ConcurrentModificationException. Each cleared problem is
     * announced as a CONNECT_SUCCESS with a null description for the same alias and process.
     */
    private void clearProcessEvents(String processHandle)
    {
        List<SQLConnectionStatusEvent> toBeCleared = new ArrayList<SQLConnectionStatusEvent>();
        for (SQLConnectionStatusEvent evt : events)
        {
            if (evt.getProcessHandle().equals(processHandle))
            {
                toBeCleared.add(evt);
            }
        }

        if (toBeCleared.size() > 0)
        {
            for (SQLConnectionStatusEvent evt : toBeCleared)
            {
                events.remove(evt);
                notifyListeners(new SQLConnectionStatusEvent(SQLFailoverAlertEvent.Kind.CONNECT_SUCCESS, evt.getDbAlias(), processHandle, null));
            }
        }
    }

    public synchronized void removeListener(IEventListener<SQLConnectionStatusEvent> evt)
    {
        this.listeners.remove(evt);

        // When the last listener leaves, the registrations made in addListener are undone and the
        // stored problems are discarded, so the next first listener starts from an empty state.
        if (this.listeners.size() == 0)
        {
            RPTAlertEventReceiver.getInstance().unregisterListener(this);
            this.events.clear();
            ProcessesStatusNotifier.getInstance().removeListener(backendListener);
        }
    }

    private boolean isSameConnection(SQLConnectionStatusEvent evtLeft, SQLConnectionStatusEvent evtRight)
    {
        // Two events concern the same connection when both the process handle and the database
        // alias are equal; the kind of problem is not compared.
        return evtLeft.getProcessHandle().equals(evtRight.getProcessHandle()) && evtLeft.getDbAlias().equals(evtRight.getDbAlias());
    }

    private SQLConnectionStatusEvent findSimilarEvent(SQLConnectionStatusEvent evt)
    {
        for (SQLConnectionStatusEvent storedEvent : this.events)
        {
            if (this.isSameConnection(storedEvent, evt))
            {
                return storedEvent;
            }
        }
        return null;
    }

    private void replayEventsTo(IEventListener<SQLConnectionStatusEvent> evtListener)
    {
        for (SQLConnectionStatusEvent evt : this.events)
        {
            evtListener.onEvent(evt);
        }
    }

    private void notifyListeners(SQLConnectionStatusEvent evt)
    {
        for (Map.Entry<IEventListener<SQLConnectionStatusEvent>, String[]> entry : this.listeners.entrySet())
        {
            // A listener with null handles gets every event; otherwise the event's process handle
            // must appear in its array.
            if (entry.getValue() == null || UtilityFunctions.indexOfInArray(evt.getProcessHandle(), entry.getValue()) != -1)
            {
                entry.getKey().onEvent(evt);
            }
        }
    }

    /**
     * Immutable copy of a failover alert's kind, alias, process handle and description; its
     * constructors are private, so only the notifier creates instances.
     */
    public static class SQLConnectionStatusEvent
    {
        private final SQLFailoverAlertEvent.Kind problem;
        private final String dbAlias;
        private final String processHandle;
        private final String description;

        private SQLConnectionStatusEvent(SQLFailoverAlertEvent.Kind problem, String dbAlias, String processHandle, String description)
        {
            this.problem = problem;
            this.dbAlias = dbAlias;
            this.processHandle = processHandle;
            this.description = description;
        }

        private SQLConnectionStatusEvent(SQLFailoverAlertEvent evt)
        {
            this(evt.getProblem(), evt.getDbAlias(), evt.getProcessHandle(), evt.getDescription());
        }

        public SQLFailoverAlertEvent.Kind getProblem()
        {
            return problem;
        }

        public String getDbAlias()
        {
            return dbAlias;
        }

        public String getProcessHandle()
        {
            return processHandle;
        }

        public String getDescription()
        {
            return description;
        }
    }
}
