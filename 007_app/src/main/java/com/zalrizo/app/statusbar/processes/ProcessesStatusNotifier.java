/*
 * Singleton that fans backend process events out to registered listeners, each with an optional
 * process-type filter. The first registration creates a DefaultBackendModel and subscribes to it.
 * Removing the last listener whose filter was non-null unsubscribes and drops the model. Each
 * incoming event is normalised (unpingable becomes down), remembered per process descriptor, and
 * forwarded to every listener whose filter is null or contains the event's type. New listeners
 * first get a replay of the remembered or currently probed status of each process they watch.
 */
package com.zalrizo.app.statusbar.processes;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.app.backend.DefaultBackendModel;
import com.zalrizo.app.backend.IBackendListener;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;

public class ProcessesStatusNotifier implements IBackendListener {

    private static ProcessesStatusNotifier instance;

    /**
     * Maps each listener to the process types it wants, where a null value means all types.
     * Whether this map is empty decides when the backend model is created.
     */
    private Map<IEventListener<BackendEvent>, String[]> processTypesByListener;

    private DefaultBackendModel backendModel;

    /**
     * Latest event per process descriptor, kept so that listeners added later can have it
     * replayed. Entries are only ever put, never removed.
     */
    private Map<String, BackendEvent> lastEvents = new HashMap<String, BackendEvent>();

    private ProcessesStatusNotifier() {
        processTypesByListener = new HashMap<IEventListener<BackendEvent>, String[]>();
    }

    public static synchronized ProcessesStatusNotifier getInstance() {
        if (instance == null) {
            instance = new ProcessesStatusNotifier();
        }
        return instance;
    }

    static boolean isProcessAvailable(String process, String processName) {
        return GlobalSystem.getProcessNamesProvider().isProcessAvailableByProcessTypeAndName(process, processName);
    }

    /**
     * Removes duplicates through a HashSet, so the input order is lost. For example, {"A","B","A"}
     * yields A and B in unspecified order.
     */
    static String[] getArrayWithoutIdenticalElements(String[] goodOnes) {
        Set<String> set = new HashSet<String>();
        for (String s : goodOnes) {
            set.add(s);
        }
        return set.toArray(new String[set.size()]);
    }
    
    public synchronized void addListener(
            IEventListener<BackendEvent> listener, IProcessesStatusNotifierHelper helper) {
        // Only a registration into an empty map creates a model. If the constructor throws, the
        // error is logged and the listener is registered only if a model is still set.
        if (processTypesByListener.size() == 0) {
            try {
                backendModel = new DefaultBackendModel();
                backendModel.addListener(this);
            } catch (JMSException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        if (backendModel != null) {
            // A null helper registers the listener for every type and skips the replay.
            processTypesByListener.put(listener, helper != null ? helper.getProcessTypesToObserve() : null);
            if(helper != null)
                replayLastStatus(listener, helper);
        }
    }


    public synchronized void addListener(
            IEventListener<BackendEvent> listener, String[] processTypes, String[] processNames, String[] processDescriptors) {
        if (processTypesByListener.size() == 0) {
            try {
                backendModel = new DefaultBackendModel();
                backendModel.addListener(this);
            } catch (JMSException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        if (backendModel != null) {
            String[] excludedProcessTypes = getArrayWithoutIdenticalElements(processTypes);

            // The de-duplicated types become this listener's filter.
            processTypesByListener.put(listener, excludedProcessTypes);
            // The replay reads the original arrays, which must be index-aligned and at least as
            // long as processNames.
            replayLastStatus(listener, processTypes, processNames, processDescriptors);
        }
    }

    @Override
    public synchronized void processEvent(BackendEvent backendEvent) {
        BackendEvent useEvent = backendEvent;
        // An unpingable process is passed on as down, keeping its source, type, descriptor and
        // handle. Listeners therefore see only up or down for this case.
        if(backendEvent.getReason() == BackendEvent.PROCESS_IS_UNPINGABLE) {
            useEvent = new BackendEvent(backendEvent.getSource(), backendEvent.getProcessType(),
                    backendEvent.getProcessDescriptor(), backendEvent
                    .getProcessHandle(), BackendEvent.PROCESS_IS_DOWN);
        }
        // The event is cached before and regardless of any listener filter, so later registrations
        // can replay it.
        lastEvents.put(backendEvent.getProcessDescriptor(), useEvent);

        Iterator<Map.Entry<IEventListener<BackendEvent>, String[]>> iterator = processTypesByListener
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<IEventListener<BackendEvent>, String[]> entry = iterator
                    .next();
            String[] processTypes = entry.getValue();
            if (processTypes == null
                    || UtilityFunctions.indexOfInArray(useEvent
                            .getProcessType(),
                            processTypes) != -1)
                entry.getKey().onEvent(useEvent);
        }
    }

    public void removeListener(IEventListener<BackendEvent> listener) {
        String[] types = processTypesByListener.remove(listener);
        // The model is released only when the removed listener had a non-null filter and no
        // listeners remain.
        if (types != null && processTypesByListener.size() == 0) {
            backendModel.removeListener(this);
            backendModel = null;
        }
    }

    
    /**
     * For each watched process, sends the cached event if there is one. Otherwise it sends a new
     * event with no handle, marked up or down by whether the names provider currently reports that
     * type and name as available.
     */
    private void replayLastStatus(IEventListener<BackendEvent> listener, String[] processTypes, String[] processNames, String[] processDescriptors) {
        for(int i = 0; i < processNames.length ; i++) {
            BackendEvent lastEvent = lastEvents.get(processDescriptors[i]);
            if(lastEvent != null)
                listener.onEvent(lastEvent);
            else  {
                listener.onEvent(new BackendEvent(this, processTypes[i], processDescriptors[i], null, isProcessAvailable(
                        processTypes[i], processNames[i])? BackendEvent.PROCESS_IS_UP : BackendEvent.PROCESS_IS_DOWN));
            }
        }
    }
    
    /**
     * Same replay, driven by the helper: its count bounds the loop, and its index-based getters
     * supply the type, descriptor and availability.
     */
    private void replayLastStatus(IEventListener<BackendEvent> listener, IProcessesStatusNotifierHelper helper) {
        for(int i = 0; i < helper.getCountOfProcessesToObserve() ; i++) {
            BackendEvent lastEvent = lastEvents.get(helper.getProcessDescriptor(i));
            if(lastEvent != null)
                listener.onEvent(lastEvent);
            else  {
                listener.onEvent(new BackendEvent(this, helper.getProcessType(i), helper.getProcessDescriptor(i), null, helper.isProcessAvailable(i)? BackendEvent.PROCESS_IS_UP : BackendEvent.PROCESS_IS_DOWN));
            }
        }
    }

    
    /**
     * Lets a caller describe the watched processes by index, from 0 to the count minus one, plus
     * the type filter to register.
     */
    interface IProcessesStatusNotifierHelper {
        String getProcessType(int i);
        String getProcessDescriptor(int i);
        int getCountOfProcessesToObserve();
        String[] getProcessTypesToObserve();
        boolean isProcessAvailable(int i);
    }
}
