/*
 * Feeds process up/down status into a status view. startListening turns the requested component
 * names, or all configured ones, into process types and registers with the shared notifier through
 * an index-based helper. Incoming backend events are mapped back to a configured component name
 * and passed to the base provider, which uses isDownValue to decide their state. The inner
 * assistant builds an alert for each component and rejects all scheduling operations.
 */
package com.zalrizo.app.statusbar.processes;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VBaseStatusView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class ProcessesStatusViewProvider extends
        BaseUpDownStatusViewProvider<BackendEvent> implements IEventListener<BackendEvent> {

    ProcessesStatusViewProvider(
            VBaseStatusView<?, UpDownStatusViewEvent, ?, ?> view,
            HandlingMode mode) {
        super(view, mode);
    }

    @Override
    protected void startListening(String[] processNames) {
        // A null list means every component known to ProcessesStatusViewSpec. ALL_PROCESSES is
        // filled when a spec is constructed.
        final String[] finalComponentNames = processNames == null ? ProcessesStatusViewSpec.ALL_PROCESSES
                : processNames;
        // Each type is the name cut at its first "::". For example, "T::n" gives "T", and "T"
        // stays "T".
        final String[] processTypes = toProcessTypes(finalComponentNames);

        ProcessesStatusNotifier.IProcessesStatusNotifierHelper helper = new ProcessesStatusNotifier.IProcessesStatusNotifierHelper() {
            public int getCountOfProcessesToObserve() {
                return processTypes.length;
            }

            public String getProcessDescriptor(int i) {
                // The first descriptor registered for the component is the key the notifier uses
                // when looking up its cached event.
                return ProcessesStatusViewSpec.getPossibleSystemProcessDescriptors(finalComponentNames[i])[0];
            }

            public String getProcessType(int i) {
                return processTypes[i];
            }

            public String[] getProcessTypesToObserve() {
                return ProcessesStatusNotifier.getArrayWithoutIdenticalElements(processTypes);
            }

            // The component counts as up if any system process name configured for it is available
            // under its type. A descriptor without "::" contributes an empty name to this check.
            public boolean isProcessAvailable(int i) {
                String[] processNames = ProcessesStatusViewSpec.getPossibleSystemProcessNames(finalComponentNames[i]);
                for(String processName : processNames) {
                    if(ProcessesStatusNotifier.isProcessAvailable(getProcessType(i), processName))
                        return true;
                }
                return false;
            }
        };

        ProcessesStatusNotifier.getInstance().addListener(this, helper);
    }

    public void onEvent(BackendEvent backendEvent) {
        // Events whose descriptor maps to no configured component are dropped here, after the spec
        // has logged a warning.
        if(ProcessesStatusViewSpec.getStatusViewProcessDescriptor(backendEvent.getProcessDescriptor()) != null)
        	super.onEvent(backendEvent);
    }
    
    @Override
    protected void stopListeningImpl() {
        ProcessesStatusNotifier.getInstance().removeListener(this);
    }

    @Override
    protected Assistant createAssistant() {
        return new ProcessesAssistant();
    }

    /**
     * With no explicit observed list, the event's own component counts as observed. Otherwise it
     * is kept only if the list contains it, which yields an empty array when it does not.
     */
    @Override
    protected String[] getObservedComponentNames(BackendEvent arg) {
        return getObservedComponentNames() == null ? new String[] {getComponentName(arg)}
        : getMatchingComponentNames(arg);
    }

    @Override
    protected boolean isDownValue(BackendEvent value) {
        // Only PROCESS_IS_DOWN counts as down. The notifier has already turned unpingable into
        // down.
        return value.getReason() == BackendEvent.PROCESS_IS_DOWN;
    }

    private String[] getMatchingComponentNames(BackendEvent arg) {
        List<String> list = new ArrayList<String>();
        if (UtilityFunctions.isArrayContained(getObservedComponentNames(),
                new String[] { getComponentName(arg) })) {
            list.add(getComponentName(arg));
        }
        return list.toArray(new String[list.size()]);
    }

    private String[] toProcessTypes(String[] processNames) {
        String[] processTypes = new String[processNames.length];
        for(int i = 0; i < processNames.length; i++)
            processTypes[i] = ProcessesStatusViewSpec.getProcessType(processNames[i]);
        return processTypes;
    }

    private String getComponentName(BackendEvent value) {
        return ProcessesStatusViewSpec.getStatusViewProcessDescriptor(value.getProcessDescriptor());
    }

    /**
     * Processes have no schedule, so both schedule hooks throw, and the scheduled object is simply
     * the component name.
     */
    protected class ProcessesAssistant extends Assistant<String> {

        protected ProcessesAssistant() {
            super();
        }

        @Override
        protected TimerTask createTimerTask() {
            throw new UnsupportedOperationException(
            "Processes status view provider cannot support schedule");
        }

        @Override
        protected Alert composeAlert(String componentName, boolean isUp) {
            // For example, component "X" going down gives "X is down - Administrator assistance
            // might be required" with the exception alert spec. Coming back up gives "X is up" as
            // a notification.
            return new Alert(componentName + (isUp ? " is up" :
            " is down - Administrator assistance might be required"), isUp ?
                    Alert.NOTIFICATION_ALERT_SPEC : Alert.EXCEPTION_ALERT_SPEC);
        }

        @Override
        protected String[] getComponentNames(BackendEvent option) {
            return new String[] { ProcessesStatusViewProvider.this.getComponentName(option) };
        }

        @Override
        protected String[] getComponentNamesByScheduledObject(
                String scheduledObject) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected String getScheduledObject(BackendEvent option) {
            return ProcessesStatusViewProvider.this.getComponentName(option);
        }
    }
}
